/*
 * Base fragment for browsing a folder tree in a grid list, with a breadcrumb bar of tappable
 * folder names above it. A subclass supplies the starting folder through initializeRootFolder,
 * which onCreateView calls before it builds the adapter on currentFolder. Tapping a folder makes
 * it current, linked to the previous one as its parent, and appends a breadcrumb pair. Back
 * presses and breadcrumb clicks pop folders and their bar views together. Local listings come from
 * currentFolder.parseItem. Network listings come from a libVLC MediaBrowser whose eventListener
 * turns each reported entry into a Folder or MediaFile on currentFolder, then refreshes the list
 * when browsing ends.
 */
package com.obroria.playerxtreme.presentation.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obroria.playerxtreme.Constants;
import com.obroria.playerxtreme.R;
import com.obroria.playerxtreme.data.DBHandler;
import com.obroria.playerxtreme.model.bl.CodeUtils;
import com.obroria.playerxtreme.model.bl.MediaLibrary;
import com.obroria.playerxtreme.model.bl.MediaWrapper;
import com.obroria.playerxtreme.model.bl.NetworkLoginManager;
import com.obroria.playerxtreme.model.bo.Folder;
import com.obroria.playerxtreme.model.bo.Item;
import com.obroria.playerxtreme.model.bo.Login;
import com.obroria.playerxtreme.model.bo.MediaFile;
import com.obroria.playerxtreme.model.util.LayoutUtils;
import com.obroria.playerxtreme.model.util.Permissions;
import com.obroria.playerxtreme.model.util.VLCInstance;
import com.obroria.playerxtreme.presentation.activities.BaseActivity;
import com.obroria.playerxtreme.presentation.activities.FileManagerActivity;
import com.obroria.playerxtreme.presentation.activities.MovieDetailActivity;
import com.obroria.playerxtreme.presentation.adapters.ItemListAdapter;
import com.obroria.playerxtreme.presentation.interfaces.OnItemTap;

import java.util.ArrayList;

import org.videolan.libvlc.Media;
import org.videolan.libvlc.util.MediaBrowser;

public abstract class FolderNavigationFragment extends AbstractFragment implements OnItemTap, View.OnClickListener {

    public MediaWrapper mediaWrapper = null;
    public MediaBrowser mediaBrowser = null;
    protected ItemListAdapter itemListAdapter = null;
    protected RecyclerView lvFolderList = null;
    protected Folder rootFolder = null;
    protected Folder currentFolder = null;
    protected boolean homeButtonVisibility = false;
    protected LinearLayout llNavigationBar = null;
    protected HorizontalScrollView horizontalScrollView = null;
    protected ProgressBar progressBar = null;
    protected SwipeRefreshLayout swipeContainer;
    protected GridLayoutManager mLayoutManager;
    /**
     * Static and shared by every instance; fetchNetworkList sets it from the first browsed folder
     * path, and this class never resets it.
     */
    public static Uri ROOT_URI = null;
    /**
     * Path of the folder last passed to fetchNetworkList; authenticateLogin uses it to look up the
     * stored login.
     */
    public static Uri currentURI = null;

    @Override
    public void onFolderTap(Folder folder) {
        Folder previousCurrent = currentFolder;
        currentFolder = folder;
        // The parent link comes from the folder the user came from, not the file system, so back
        // navigation retraces the path actually taken.
        currentFolder.setParentItem(previousCurrent);
        updateNavigationBar(currentFolder, false);
        // Shows whatever items the folder already holds before fetchItemList starts loading its
        // contents.
        refreshListViewAdapter(true);
        fetchItemList();
        ((FileManagerActivity)getActivity()).resetActionBar();
    }

    @Override
    public void onMediaFileTap(MediaFile mediaFile) {
        openMediaFile(mediaFile);
    }

    public void openMediaFile(MediaFile mediaFile) {
        Bundle extras = new Bundle();
        // The tapped file is handed to the detail screen serialized under the key "mediaFile";
        // context must be a FragmentActivity for the transition call below.
        extras.putSerializable("mediaFile", mediaFile);
        Intent intent = new Intent(context, MovieDetailActivity.class);
        intent.putExtras(extras);
        context.startActivity(intent);
        ((FragmentActivity)context).overridePendingTransition(R.anim.stay_zoom_in, R.anim.stay_zoom_out);
    }

    protected MediaBrowser.EventListener eventListener = new MediaBrowser.EventListener() {

        @Override
        public void onMediaRemoved(int index, Media media) { /* No-op */ }

        @Override
        public void onMediaAdded(int index, Media media) {

            // Runs for every added entry, so receiving any entry marks the login for currentURI as
            // authenticated.
            authenticateLogin();

            MediaWrapper mediaWrapper = new MediaWrapper(media);
            // Entries whose location is already in the folder are skipped, so browsing the same
            // folder again adds no duplicates.
            if(!currentFolder.checkIfItemExists(mediaWrapper.getLocation(),itemListAdapter)) {

                // The code treats wrapper type 1 as audio, 0 as video and 3 as a folder.
                final int type = mediaWrapper.getType();
                boolean isAudio = (type == 1);
                boolean isVideo = (type == 0);
                boolean isFolder = (type == 3);
                // A mediaWrapper type of -1 with a file media type is accepted as an unknown file;
                // other -1 entries are dropped below.
                boolean isUnknownFile = (type == -1 && media.getType() == Media.Type.File);

                Log.i(mediaWrapper.getTitle() + ": Type", media.getType() + "");

                // FTP entries without an extension are treated as folders
                if(isUnknownFile && mediaWrapper.getLocation().startsWith("ftp") && mediaWrapper.getTitle().lastIndexOf(".")==-1){
                    isFolder = true;
                }

                // Any other type, or a -1 entry whose media is not a file, is silently dropped.
                boolean validItem = isAudio || isVideo || isFolder || isUnknownFile;

                if (validItem) {

                    Item item = null;

                    if(isFolder){
                        item = new Folder(mediaWrapper.getTitle(), mediaWrapper.getLocation());
                        item.setType(0);
                        item.setModifiedDate(mediaWrapper.getLastModified());



                    } else if(isAudio || isVideo || isUnknownFile){
                        // A record already stored for this path is reused, so its saved data
                        // survives; only unknown paths get a new MediaFile.
                        item = DBHandler.getInstance().findMediaByPath(mediaWrapper.getLocation(), false);
                        if(item == null){
                            item = new MediaFile(mediaWrapper.getTitle(), mediaWrapper.getLocation());
                        }

                        item.setModifiedDate(mediaWrapper.getLastModified());
                        ((MediaFile) item).setNetworkMedia(true);

                        ((MediaFile) item).initializeMediaFile(media, mediaWrapper);
                        // A second lookup through the one-argument overload; if it yields a
                        // MediaFile, its OMDb info is copied onto the item.
                        Item dbItem = DBHandler.getInstance().findMediaByPath(item.getPath());
                        if(dbItem != null && dbItem instanceof MediaFile){
                            ((MediaFile) item).setOmdbInfo(((MediaFile) dbItem).getOmdbInfo());
                        }

                        // Items are persisted only when the current folder has a database id,
                        // which they take as their parent id.
                        if (currentFolder.getId() != null) {
                            item.setParentID(currentFolder.getId());
                            item.save();
                        }
                    }

                    // Only the folder model is changed here; the adapter shows new items when
                    // onBrowseEnd refreshes it.
                    currentFolder.addItem(item);
                }
            }
        }

        @Override
        public void onBrowseEnd() {
            setProgressBarVisibility(View.GONE);
            releaseBrowser();
            refreshListViewAdapter(true);
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Requests read access on attach when it is missing; fetchItemList stays a no-op until it
        // is granted.
        if (!Permissions.canReadStorage() && context instanceof Activity) {
            Permissions.checkReadStoragePermission((Activity) context);
        }
    }

    /**
     * Clears the adapter for currentFolder, then either reloads and sorts the folder's items or
     * just notifies, leaving the list empty. Passing false (search with no matches) always gives
     * an empty list. currentFolder must be non-null whenever the adapter exists.
     */
    protected void refreshListViewAdapter(boolean populateList) {
        if (itemListAdapter != null) {
            itemListAdapter.clearList(currentFolder);
            if (currentFolder.getItemsList().size() > 0 && populateList) {
                itemListAdapter.setItemList(currentFolder.getItemsList());
                itemListAdapter.sortList();
            } else {
                itemListAdapter.notifyDataSetChanged();
            }

            if(progressBar != null){
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void refreshOnSort() {
        if (itemListAdapter != null) {
            itemListAdapter.refreshAdapter();
        }
    }

    /**
     * Each folder adds exactly two children, its name then an arrow, both tagged with the folder
     * for onClick. Back and breadcrumb handling depend on this pairing when they remove views two
     * at a time.
     */
    protected void updateNavigationBar(Folder folder, boolean start) {
        TextView tvNavigationText = CodeUtils.getInstance().getNavigationTextView(context, folder.getTitle());
        ImageView ivNavigationArrow = CodeUtils.getInstance().getNavigationImageView(context);

        ivNavigationArrow.setTag(folder);
        tvNavigationText.setTag(folder);

        tvNavigationText.setOnClickListener(this);
        ivNavigationArrow.setOnClickListener(this);

        if (start) {
            // Inserting the arrow at 0 and then the text at 0 leaves the text before the arrow,
            // the same order as appending.
            llNavigationBar.addView(ivNavigationArrow, 0);
            llNavigationBar.addView(tvNavigationText, 0);
        } else {
            llNavigationBar.addView(tvNavigationText);
            llNavigationBar.addView(ivNavigationArrow);
        }

        if(folder != null){
            ((BaseActivity) context).setActionBarTitle(folder.getTitle());
        }

        // The 100 ms delay lets the new views lay out before scrolling, so the newest breadcrumb
        // ends up visible.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                horizontalScrollView.fullScroll(HorizontalScrollView.FOCUS_RIGHT);

            }
        }, 100L);
    }

    /**
     * Walks from the current folder up to the root, inserting each one at the front so the bar
     * reads root first. For a chain A > B > C, C is inserted, then B before it, then A, giving A,
     * B, C.
     */
    public void populateFolderNavigation() {
        Folder folder = currentFolder;

        while (folder != null) {
            updateNavigationBar(folder, true);
            folder = (Folder) folder.getParentItem();
        }
    }

    public static String getHomePath() {
        String homePath = Constants.externalStoragePath;

        // Falls back to the public directory constant when no external storage path is set.
        if (homePath.isEmpty()) {
            homePath = Constants.EXTERNAL_PUBLIC_DIRECTORY;
        }

        return homePath;
    }

    /**
     * Rebuilds the parent chain from the path string alone, creating a new Folder for each
     * ancestor until the parent name comes back empty. It sets currentFolder but does not touch
     * the navigation bar.
     */
    public void populateFolderNavigation(Folder srcFolder) {
        currentFolder = srcFolder;

        Folder folder = srcFolder;

        while (folder != null) {

            String parentPath = CodeUtils.getParentDirectoryPath(folder.getPath());
            String parentName = CodeUtils.getFileNameFromPath(parentPath);

            if (!parentName.isEmpty()) {
                folder.setParentItem(CodeUtils.getFolderFromPath(parentName, parentPath));
            }

            folder = (Folder) folder.getParentItem();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Order matters below: the refresh listener needs swipeContainer, and initializeRootFolder
        // must set currentFolder before the adapter is built. setSpanCount needs lvFolderList
        // before the adapter is attached, and the bar is built last from the current chain.
        View rootView = inflater.inflate(R.layout.fragment_detail, container, false);

        llNavigationBar = (LinearLayout) rootView.findViewById(R.id.ll_navigation_bar);
        horizontalScrollView = (HorizontalScrollView) rootView.findViewById(R.id.scroll_nav_bar);
        swipeContainer = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeContainer);

        manageRefreshListener();

        initializeRootFolder();

        if(rootFolder != null){
            ((BaseActivity) context).setActionBarTitle(rootFolder.getTitle());
        }

        itemListAdapter = new ItemListAdapter(context, R.layout.layout_folder_item, currentFolder);
        itemListAdapter.setOnItemTap(this);

        lvFolderList = (RecyclerView) rootView.findViewById(R.id.lv_media_list);

        RecyclerView.ItemAnimator itemAnimator = new DefaultItemAnimator();
        lvFolderList.setItemAnimator(itemAnimator);


        setSpanCount();
        lvFolderList.setAdapter(itemListAdapter);

        populateFolderNavigation();

        return rootView;
    }

    protected void setSpanCount() {
        // Three columns in portrait and five in landscape; a new layout manager is installed on
        // each call.
        int spanCount = 3;
        if (LayoutUtils.isLandScape(context)) {
            spanCount += 2;
        }
        mLayoutManager = new GridLayoutManager(context, spanCount);
        lvFolderList.setLayoutManager(mLayoutManager);
    }

    public abstract void initializeRootFolder();

    public void fetchItemList() {
        // Without read permission nothing is parsed, and the list keeps its current contents.
        if (Permissions.canReadStorage()) {
            currentFolder.parseItem(itemListAdapter, false);
        }
    }

    @Override
    public void onBackButtonPressed() {

        // Any running folder scan is halted before the folder changes.
        MediaLibrary.getInstance().haltFolderScan();

        if (currentFolder != null && currentFolder.getParentItem() != null) {

            currentFolder = (Folder) currentFolder.getParentItem();

            int lastIndex = llNavigationBar.getChildCount() - 1;

            // The last two children are the popped folder's arrow and name, removed arrow first so
            // the lower index stays valid.
            llNavigationBar.removeViewAt(lastIndex);
            llNavigationBar.removeViewAt(lastIndex - 1);

            if(currentFolder != null){
                ((BaseActivity) context).setActionBarTitle(currentFolder.getTitle());
            }

            refreshListViewAdapter(true);

        } else {
            // At the root, back closes the hosting file manager screen.
            if (context != null && context instanceof FileManagerActivity) {
                ((FileManagerActivity) context).finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Pops folders until the current folder shares the selected folder's parent (compared by
        // identity), removing two bar views per pop. With bar A, B, C and C current, clicking B
        // removes C's pair and stops, since B and A share parent A's parent. Clicking the current
        // crumb skips the loop and simply reloads.
        Folder selectedFolder = (Folder) v.getTag();
        int lastIndex = llNavigationBar.getChildCount() - 1;

        while (!(currentFolder.getParentItem() == selectedFolder.getParentItem())) {
            llNavigationBar.removeViewAt(lastIndex);
            llNavigationBar.removeViewAt(lastIndex - 1);
            lastIndex = lastIndex - 2;
            currentFolder = (Folder) currentFolder.getParentItem();
        }

        currentFolder = selectedFolder;

        refreshListViewAdapter(true);
        fetchItemList();
        ((FileManagerActivity)getActivity()).resetActionBar();

        if(currentFolder != null){
            ((BaseActivity) context).setActionBarTitle(currentFolder.getTitle());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    @Override
    public void onSearchSubmit(String query) {
        if (currentFolder != null && itemListAdapter != null) {
            // Matching uses the lowercased query; matches are shown unsorted, and no matches shows
            // an empty list.
            ArrayList<Item> matchedItemList = currentFolder.queryItems(query.toLowerCase());

            if (matchedItemList.size() > 0) {
                itemListAdapter.clearList(currentFolder);
                itemListAdapter.setItemList(matchedItemList);
                itemListAdapter.notifyDataSetChanged();
            } else {
                refreshListViewAdapter(false);
            }
        }
    }

    @Override
    public void onSearchClose() {
        // Restores the folder's full, sorted item list.
        refreshListViewAdapter(true);
    }


    protected void manageRefreshListener() {
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (currentFolder != null && itemListAdapter != null) {
                    // Reparses the current folder; the spinner below stops after a fixed second
                    // whether or not parsing has finished.
                    currentFolder.parseItem(itemListAdapter, false);
                }

                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        swipeContainer.setRefreshing(false);
                    }
                }, 1000L);

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        if (itemListAdapter != null) {
            // Recomputes columns in case orientation changed while the fragment was paused.
            setSpanCount();
            itemListAdapter.refreshAdapter();
        }

        if (currentFolder != null) {
            ((FileManagerActivity) getActivity()).setActionBarTitle(currentFolder.getTitle());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (itemListAdapter != null) {
            setSpanCount();
            // The adapter is set again so the grid relays out under the new layout manager.
            lvFolderList.setAdapter(itemListAdapter);
        }
    }


    public void fetchNetworkList() {
        // During a swipe refresh the swipe spinner already shows progress, so the bar is not shown
        // as well.
        if (swipeContainer != null && !swipeContainer.isRefreshing()) {
            setProgressBarVisibility(View.VISIBLE);
        }

        // Any earlier browser is released first, so only one browse runs at a time and old results
        // stop reaching eventListener.
        if (mediaBrowser != null) {
            mediaBrowser.release();
        }

        mediaBrowser = new MediaBrowser(VLCInstance.get(), eventListener);

        currentURI = Uri.parse(currentFolder.getPath());

        if(ROOT_URI == null){
            ROOT_URI = currentURI;
        }

        mediaBrowser.browse(currentURI, 1);
    }

    protected void setProgressBarVisibility(int progressVisibility) {
        if (progressBar != null) {
            progressBar.setVisibility(progressVisibility);
        }
    }

    protected void releaseBrowser() {
        // Nulling the field keeps later calls from releasing the same browser twice.
        if(mediaBrowser != null){
            mediaBrowser.release();
            mediaBrowser = null;
        }
    }

    protected void authenticateLogin() {
        // Only runs while the manager reports no authenticated login; a login stored for
        // currentURI is then marked authenticated.
        if (!NetworkLoginManager.isloginAuthenticated()) {
            Login currentLogin = (Login) NetworkLoginManager.getData(currentURI);
            if(currentLogin != null) {
                currentLogin.setLoginAuthenticated(true);
            }
        }
    }

}
