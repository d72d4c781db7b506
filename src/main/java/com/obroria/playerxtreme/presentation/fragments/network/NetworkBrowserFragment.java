/*
 * Browses one network share through a libvlc MediaBrowser and turns credentials entered for it
 * into a saved favorite. newInstance must be used, because it sets the media, wraps it, creates
 * the browser and resets the static ROOT_URI and currentURI, which LoginDialog uses as the key for
 * its stored login. List fetching and the swipe refresh both go through fetchNetworkList.
 * authenticateLogin copies the login stored for currentURI into the NetworkFav and saves it.
 * onResume and onStop adjust the host FileManagerActivity's title and menus, and onStop also
 * releases the browser and may start the prompt whose count onCreateView raises.
 */
package com.obroria.playerxtreme.presentation.fragments.network;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obroria.playerxtreme.data.DBHandler;
import com.obroria.playerxtreme.model.bl.MediaWrapper;
import com.obroria.playerxtreme.model.bl.NetworkLoginManager;
import com.obroria.playerxtreme.model.bo.Folder;
import com.obroria.playerxtreme.model.bo.Login;
import com.obroria.playerxtreme.model.bo.NetworkFav;
import com.obroria.playerxtreme.model.util.PreferenceUtils;
import com.obroria.playerxtreme.model.util.VLCInstance;
import com.obroria.playerxtreme.presentation.activities.BaseActivity;
import com.obroria.playerxtreme.presentation.activities.FileManagerActivity;
import com.obroria.playerxtreme.presentation.fragments.BlueIconGridFragment;
import com.obroria.playerxtreme.presentation.fragments.NetworkFragment;

import org.videolan.libvlc.Media;
import org.videolan.libvlc.util.MediaBrowser;

public class NetworkBrowserFragment extends BlueIconGridFragment {
    NetworkFav networkFav = null;
    NetworkFragment parentReference = null;
    private Media media = null;
    private boolean isLibraryFolder = false;

    public static NetworkBrowserFragment newInstance(Media media, NetworkFav networkFav, NetworkFragment parentFragment) {
        NetworkBrowserFragment fragment = new NetworkBrowserFragment();
        fragment.media = media;
        fragment.networkFav = networkFav;
        fragment.mediaWrapper = new MediaWrapper(media);
        fragment.mediaBrowser = new MediaBrowser(VLCInstance.get(), fragment.eventListener);
        // ROOT_URI and currentURI are static, so creating any browser fragment resets them for
        // every instance and for LoginDialog, which reads currentURI.
        ROOT_URI = fragment.mediaWrapper.getUri();
        currentURI = ROOT_URI;
        fragment.parentReference = parentFragment;
        return fragment;
    }

    public MediaWrapper getMediaWrapper() {
        return mediaWrapper;
    }

    public void setMediaWrapper(MediaWrapper mediaWrapper) {
        this.mediaWrapper = mediaWrapper;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onFolderTap(Folder folder) {
        super.onFolderTap(folder);
    }

    @Override
    public void fetchItemList() {
        fetchNetworkList();
    }

    @Override
    protected void authenticateLogin(){
        // Nothing happens once NetworkLoginManager reports a login as authenticated. Otherwise a
        // login stored for currentURI is copied into the favorite and marked authenticated. With
        // no stored login, a favorite that already has an id is left alone, while a new one is
        // still saved, without credentials.
        if(!NetworkLoginManager.isloginAuthenticated()){
            Login login = (Login) NetworkLoginManager.getData(currentURI);
            if (login != null) {
                networkFav.setServerUserName(login.getUserName());
                networkFav.setServerPassword(login.getPassword());
                login.setLoginAuthenticated(true);
            } else {
                if (networkFav.getId() != null) {
                    return;
                }
            }
            networkFav.setFavorite(true);
            // The existence check runs before save, so it can tell a server that is already listed
            // from a new one; only a new one is moved into the parent's favorites.
            if (DBHandler.getInstance().networkFavExists(networkFav.getServerURI().toString())) {
                networkFav.save();
            } else {
                networkFav.save();
                parentReference.moveToFavorite(networkFav);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Each view creation raises the count that onStop checks through showFriendlyReviewDialog.
        PreferenceUtils.getInstance().increaseSeenVideoCount(context);
        return view;
    }

    @Override
    public void initializeRootFolder() {
        // With no media wrapper the root folder has an empty title and location; in both cases
        // browsing restarts at the root.
        if (mediaWrapper != null)
            rootFolder = new Folder(mediaWrapper.getTitle(), mediaWrapper.getLocation());
        else {
            rootFolder = new Folder("", "");
        }
        currentFolder = rootFolder;
    }

    @Override
    protected void manageRefreshListener() {
        if(swipeContainer!=null){
            swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    fetchNetworkList();
                    // The spinner is cleared after a fixed 500 ms, not when fetchNetworkList
                    // finishes.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            swipeContainer.setRefreshing(false);
                        }
                    }, 500);
                }
            });

        }
    }

    @Override
    public void onStop() {

        super.onStop();
        ((FileManagerActivity)context).setActionBarTitle("Network");
        // Leaving the screen restores the "Network" title and releases the libvlc browser.
        releaseBrowser();
        if(context!=null && PreferenceUtils.getInstance().showFriendlyReviewDialog(context)) {
            // The count is reset to zero before manageUpgrade runs, so later checks start counting
            // from scratch.
            PreferenceUtils.getInstance().resetSeenVideoCount(context);
            ((FileManagerActivity)context).manageUpgrade();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(currentFolder!=null) {
            ((FileManagerActivity)context).setActionBarTitle(currentFolder.getTitle());
        }
        ((BaseActivity)context).hideAddButton();
        ((FileManagerActivity)getActivity()).enableMenu(false);
        ((FileManagerActivity)getActivity()).enableLibraryMenu(false);
        // Asks the activity to rebuild its options menu so that the disabled menus take effect.
        getActivity().invalidateOptionsMenu();

    }
}
