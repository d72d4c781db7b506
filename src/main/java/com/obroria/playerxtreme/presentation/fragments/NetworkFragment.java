/*
 * Shows network sources as one RecyclerView list: four fixed rows, saved favorites read from
 * DBHandler under a "Saved Shares" header, then servers found by a libVLC MediaBrowser under a
 * "Discovered" header. onCreateView builds the headers once, attaches NetworkListAdapter and
 * starts discovery. The browser's callbacks append each new server to both sharedNetworks and the
 * parallel mediaServerList, and the browser is released when browsing ends or the fragment is
 * destroyed. favServerIndex holds the position of the "Discovered" header and is moved when a
 * favorite is added or deleted, so favorites go in just above it and discovered servers below it.
 * Connectivity changes arrive through a static ConnectionChangeReceiver hook and rebuild the list
 * when Wifi drops.
 */
package com.obroria.playerxtreme.presentation.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obroria.playerxtreme.R;
import com.obroria.playerxtreme.data.DBHandler;
import com.obroria.playerxtreme.model.bl.ConnectionChangeReceiver;
import com.obroria.playerxtreme.model.bo.NetworkFav;
import com.obroria.playerxtreme.model.util.AndroidDevices;
import com.obroria.playerxtreme.model.util.VLCInstance;
import com.obroria.playerxtreme.presentation.activities.BaseActivity;
import com.obroria.playerxtreme.presentation.activities.FileManagerActivity;
import com.obroria.playerxtreme.presentation.adapters.NetworkListAdapter;
import com.obroria.playerxtreme.presentation.fragments.network.NetworkBrowserFragment;
import com.obroria.playerxtreme.presentation.fragments.network.NetworkServerDialog;
import com.obroria.playerxtreme.presentation.interfaces.ConnectivityChangeInterface;
import com.obroria.playerxtreme.presentation.interfaces.NetworkServerAdded;
import com.obroria.playerxtreme.presentation.interfaces.OnServerItemPopupMenuAction;

import java.util.ArrayList;
import java.util.List;

import org.videolan.libvlc.Media;
import org.videolan.libvlc.util.MediaBrowser;

/**
 * This File represents the Network Fragment class
 * where we populate the Lists for network servers and
 * Displays them to the user for selection
 */

public class NetworkFragment extends AbstractFragment implements ConnectivityChangeInterface{



    private RecyclerView sharedNetworksList = null ;
    private NetworkListAdapter sharedNetworksAdapter ;
    /**
     * Created lazily in startDiscovery and set back to null by releaseBrowser, so a null value
     * means the next startDiscovery builds a fresh browser.
     */
    private MediaBrowser mediaBrowser = null ;
    /**
     * Built once and reused by every browser that startDiscovery creates; only the browser itself
     * is recreated.
     */
    private MediaBrowser.EventListener eventListener = null ;
    /**
     * Media objects of the listed discovered servers, kept beside their NetworkFav rows so
     * serverAlreadyAdded can compare scheme and title meta.
     */
    private ArrayList<Media> mediaServerList = new ArrayList<>() ;
    /**
     * Backing list for the adapter, in this order: fixed entries, optional "Saved Shares" header
     * and favorites, "Discovered" header, optional "Wifi Disabled" row, then discovered servers.
     */
    private List<NetworkFav> sharedNetworks = new ArrayList<>() ;
    /**
     * Index of the "Discovered" header in sharedNetworks: 4 with no favorites, otherwise the Saved
     * Shares header at 4 plus one per favorite plus one, so two favorites put it at 7. The "Wifi
     * Disabled" row goes at favServerIndex + 1.
     */
    private int favServerIndex = 0 ;


    /**
     * Default Empty Constructor
     */

    public NetworkFragment()
    {


    }

    /**
     * Static Method to create instance of the Fragment
     * @return - Fragment object
     */

    public static NetworkFragment newInstance()
    {

        return new NetworkFragment() ;


    }


    /**
     * ConnectionChangeReceiver keeps a single static reference, so the most recently created
     * NetworkFragment replaces any earlier one as the target of onChangeConnectivity.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);

        // Set the Interface for Network

        ConnectionChangeReceiver.connectivityChangeInterface = this ;

    }





    /**
     * Start Discovering local Network
     */

    private void startDiscovery()
    {

                if (eventListener == null) {

                    // Every added media is logged, but a row is listed only when
                    // serverAlreadyAdded rejects it as new, its URI is non-empty with a scheme,
                    // and its title meta is non-empty.
                    eventListener = new MediaBrowser.EventListener() {
                        @Override
                        public void onMediaAdded(int index, final Media media) {



                            Log.i("MediaAded",media.getUri().toString());

                            NetworkFav networkFav = new NetworkFav() ;

                            if (!serverAlreadyAdded(media) && !Uri.EMPTY.equals(media.getUri()) &&
                                    media.getUri().getScheme() != null) {

                                String scheme = media.getUri().getScheme();

                                // The title meta is used as the display name and as part of the
                                // duplicate key in serverAlreadyAdded.
                                String host = media.getMeta(Media.Meta.Title);

                                String uriSring = media.getUri().toString();

                                if (host != null && !host.isEmpty() && !uriSring.isEmpty()) {


                                    try {
                                        networkFav.setServerName(host);
                                        networkFav.setServerURI(media.getUri().toString());
                                        networkFav.setServerIpAddress(media.getUri());

                                        // Both lists change under the same nested locks,
                                        // sharedNetworks first, so the Media and its row are added
                                        // together.
                                        synchronized (sharedNetworks) {

                                            synchronized (mediaServerList) {

                                                mediaServerList.add(media);
                                                sharedNetworks.add(networkFav);
                                            }

                                        }


                                        // The adapter must already exist here; onCreateView
                                        // ensures that by calling invokeAdapter before
                                        // startDiscovery.
                                        notifySharedAdapter();
                                    } catch (RuntimeException ex) {

                                        ex.printStackTrace();

                                    }
                                }
                            }
                        }

                        @Override
                        public void onMediaRemoved(int index, Media media) {

                            // Removal is matched by the media's URI, not by the index the browser
                            // reports.
                            removeMediaFromServerList(media.getUri());


                    }

                        @Override
                        public void onBrowseEnd() {
                            // Once the share scan ends the browser is freed; rows already added
                            // stay in the list.
                            releaseBrowser();

                        }
                    };
                }

                    // Stops a second call, such as a new onCreateView while a scan is still open,
                    // from creating a second browser.
                    if (mediaBrowser == null) {

                        mediaBrowser = new MediaBrowser(VLCInstance.get(), eventListener);
                        mediaBrowser.discoverNetworkShares();
                    }

    }

    /**
     * Does nothing when no browser is open; otherwise releases it and clears the field so
     * startDiscovery can make a new one.
     */
    public void releaseBrowser(){

        if (mediaBrowser != null) {
            mediaBrowser.release();
            mediaBrowser = null;
        }
    }



    /**
     * Method called when User Mount or Un Mount any Local Network source
     *
     * @param uri
     */

    private void removeMediaFromServerList(Uri uri)
    {

        // A null URI leaves both lists untouched and skips the adapter refresh.
        if (uri != null)
        {

            // Drops each Media with an equal URI from the lookup list that serverAlreadyAdded
            // searches.
            for (int i = 0 ; i < mediaServerList.size() ; i++)
            {

                if (mediaServerList.get(i).getUri().equals(uri))
                {

                    mediaServerList.remove(i) ;
                }

            }


            for (int i = favServerIndex ; i < sharedNetworks.size() ; i++)
            {

                // Entries are matched on the URI string, because the NetworkFav entries store the
                // URI as text. Only the discovered part, from favServerIndex on, is searched, so a
                // saved favorite stays when its server leaves the network.
                if (sharedNetworks.get(i).getServerURI().equals(uri.toString()))
                {

                    sharedNetworks.remove(i) ;


                }

            }

            notifySharedAdapter();

        }

    }

    /**
     *
     * Method called to check If The Server is already added or present in Favorites
     * @param newMedia
     * @return
     */

    private boolean serverAlreadyAdded(Media newMedia)
    {

        // true is the default answer, so media lacking a URI, scheme or title meta, or whose
        // lookup throws, counts as already added and is not listed.
        boolean alreadyAdded = true ;

        try {
            if (newMedia.getUri() == null || newMedia.getUri().getScheme() == null || newMedia.getMeta(Media.Meta.Title) == null) {

                return alreadyAdded;

            }
        }catch (Exception e){
            e.printStackTrace();
            return alreadyAdded;
        }

        for (Media media : mediaServerList) {

            if (media.getUri() != null && media.getUri().getScheme() != null
                    && media.getMeta(Media.Meta.Title) != null) {

                // The == test compares object identity only. The real duplicate test is the second
                // part: the same scheme together with the same title meta.
                if (media.getUri() == newMedia.getUri() ||
                        (media.getUri().getScheme().equals(newMedia.getUri().getScheme())
                                && media.getMeta(Media.Meta.Title).equals(newMedia.getMeta(Media.Meta.Title)))) {

                    return alreadyAdded ;

                }
            }

        }

        // The database is asked only when no discovered server matches; a URI already saved as a
        // favorite counts as added, so a favorite is not listed both above and below the
        // Discovered header.
        alreadyAdded = DBHandler.getInstance().networkFavExists(newMedia.getUri().toString());
     return alreadyAdded ;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.layout_network_fragment, container, false);


        // The headers and the "Wifi Disabled" row are built only once per instance. When the view
        // is recreated, the existing list, with any discovered servers in it, is kept.
        if (sharedNetworks.isEmpty()) {

            populateHeaders() ;


        // Wifi is checked here only at first build; later changes arrive through
        // onChangeConnectivity.
        if (!AndroidDevices.hasWifiConnection()) {

            NetworkFav wifiDisabled = new NetworkFav() ;
            wifiDisabled.setServerURI("wifi://Wifi Disabled");
            wifiDisabled.setServerName("Wifi Disabled");

            // favServerIndex + 1 is the slot right after the Discovered header, e.g. 5 when there
            // are no favorites.
            sharedNetworks.add(favServerIndex + 1 , wifiDisabled) ;

        }
        }





        sharedNetworksList = (RecyclerView) view.findViewById(R.id.rv_Network_shared) ;
        sharedNetworksList.setHasFixedSize(true);

        /**
         * Get reference to linear layout and apply to recycler view
         */

        RecyclerView.LayoutManager mLinearLayoutManager = new LinearLayoutManager
                (context,LinearLayoutManager.VERTICAL, false);
        sharedNetworksList.setLayoutManager(mLinearLayoutManager);




        ((BaseActivity) context).setonAddButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the server dialog on a blank NetworkFav; saving it runs
                // onServerDetailsChanged, which calls moveToFavorite.
                showAddServerDialog(new NetworkFav()) ;
            }
        });

        invokeAdapter();
        // If a browser from an earlier view is still open, the guard in startDiscovery keeps it
        // and starts no new scan.
        startDiscovery();
        notifySharedAdapter();

        return view ;
    }



    /**
     * Assign  Custom Adapter To Recycler view
     */

    private void invokeAdapter()
    {


        // The adapter is made once per fragment and holds sharedNetworks by reference, so a
        // recreated view shows the same list and each change to that list needs
        // notifySharedAdapter to appear.
        if (sharedNetworksAdapter == null)
        {
            sharedNetworksAdapter = new NetworkListAdapter(sharedNetworks,
                    getContext(), getChildFragmentManager(), this, new OnServerItemPopupMenuAction() {
                @Override
                public void onEditSever(NetworkFav fav) {

                  // showAddServerDialog only shows the dialog, so this refresh runs before any
                  // edit; moveToFavorite refreshes again once the change is saved.
                  showAddServerDialog(fav);
                  notifySharedAdapter();

                }

                @Override
                public void onDeleteServer(NetworkFav networkFav) {

                    networkFav.delete();

                    sharedNetworks.remove(networkFav);

                    // The decrement keeps favServerIndex on the Discovered header when the removed
                    // row was a favorite, since that row sat above the header.
                    favServerIndex--;

                    // Reaching 5 means the last favorite is gone: one favorite gives header 4,
                    // favorite 5, Discovered 6; removing it gives 5, then 4, and the empty Saved
                    // Shares header at 4 is removed, leaving Discovered at 4.
                    if ( favServerIndex == 5)
                    {

                        favServerIndex--;

                       sharedNetworks.remove(favServerIndex);

                    }

                    notifySharedAdapter();

                }

                @Override
                public void onMoveToFavorite(NetworkFav fav) {

                    moveToFavorite(fav);



                }
            });

        }


        // Rebinds the kept adapter to the RecyclerView created by this onCreateView.
        sharedNetworksList.setAdapter(sharedNetworksAdapter);
        notifySharedAdapter();


    }


    /**
     * Method to add initial headers to networks at init
     */

    private void populateHeaders()
    {

        // Clears first so the list is rebuilt from scratch, and rereads the favorites from the
        // database on each call.
        sharedNetworks.clear();
        NetworkFav directConnectionHeader = new NetworkFav() ;
        directConnectionHeader.setServerURI("header://Direct Connect");
        directConnectionHeader.setServerName("Add Files");

        sharedNetworks.add(directConnectionHeader) ;


        NetworkFav networkFavUSB = new NetworkFav() ;
                networkFavUSB.setServerName("Via USB");
                networkFavUSB.setServerURI("usb://via USB");

        sharedNetworks.add(networkFavUSB);

        NetworkFav networkFavPCNAS = new NetworkFav() ;
                networkFavPCNAS.setServerName("From PC/NAS");
                networkFavPCNAS.setServerURI("pcnas://via PCNAS");

        sharedNetworks.add(networkFavPCNAS);

        NetworkFav networkFavUrl = new NetworkFav() ;
                 networkFavUrl.setServerName("Via URL");
                networkFavUrl.setServerURI("url://via URL");

        sharedNetworks.add(networkFavUrl);


        List<NetworkFav> favNetworks = DBHandler.getInstance().getNetworkFavoritesList() ;

        if (favNetworks.size() > 0) {

            NetworkFav favoritesHeader = new NetworkFav() ;
            favoritesHeader.setServerURI("header://Network Favorites");
            favoritesHeader.setServerName("Saved Shares");
            sharedNetworks.add(favoritesHeader);
            sharedNetworks.addAll(favNetworks);

          // The size is taken before the Discovered header is appended, so it equals that header's
          // index: four fixed rows, the Saved Shares header and two favorites give 7. Without
          // favorites the Discovered header lands straight at 4.
          favServerIndex = sharedNetworks.size() ;


        } else
            favServerIndex = 4 ;

        NetworkFav discoveredHeader = new NetworkFav() ;
        discoveredHeader.setServerURI("header://Discovered");
        discoveredHeader.setServerName("Discovered");
        sharedNetworks.add(discoveredHeader);


    }
    @Override
    public void refreshOnSort()
    {

    }

    @Override
    public void onResume() {
        super.onResume();

        // A non-empty child back stack means the child tagged "BrowseNetwork" is open, so the
        // resume is forwarded to it instead of resetting the title and menus.
        int count = getChildFragmentManager().getBackStackEntryCount();

        if(count >0){
            Fragment fragment = getChildFragmentManager().findFragmentByTag("BrowseNetwork");

            fragment.onResume();
        }else {

            setActionBarTitle();
            if (getActivity() != null) {
                ((FileManagerActivity) getActivity()).enableMenu(false);
                ((FileManagerActivity) getActivity()).enableLibraryMenu(false);
                getActivity().invalidateOptionsMenu();
            }
        }
    }

    /**
     * Returns true when a child was on the back stack, meaning the back press is consumed, and
     * false so the caller handles it. The child is popped, and the add button shown again, only
     * when populateParentData returns false.
     */
    public boolean popChild() {

        int count = getChildFragmentManager().getBackStackEntryCount();

        if (count > 0) {

            Fragment fragment = getChildFragmentManager().findFragmentByTag("BrowseNetwork");

          if (!((NetworkBrowserFragment) fragment).populateParentData())
            {


                getChildFragmentManager().popBackStack();
                ((BaseActivity) context).showAddButton();
            }

            return true;
        }

        return false;
    }


    @Override
    public void onBackButtonPressed() {

        super.onBackButtonPressed();

    }

    /**
     * Method to set Action Title of the Activity
     */

    private void setActionBarTitle()
    {
        if (getActivity()  != null) {

            ((FileManagerActivity) getActivity()).setActionBarTitle("Network");
        }

    }

    /**
     * Method Which moves the DiscoverFavorite server to Favorite Server List
     *
     * @param fav
     */

    public void moveToFavorite(NetworkFav fav)
    {

        // The Media is built from the row's URI only to hand to storeFavoriteItem, whose returned
        // NetworkFav is inserted in place of the one passed in.
        Media media = new Media(VLCInstance.get(), Uri.parse(fav.getServerURI()));


        // Removing the row before reinserting keeps it from appearing twice; a row not in the list
        // is left alone by remove.
        sharedNetworks.remove(fav) ;

        String name = fav.getServerName() ;

        fav = DBHandler.getInstance().storeFavoriteItem(media,fav.getServerURI(),name) ;

        // 4 means there is no Saved Shares header yet, so one is inserted at 4 ahead of the first
        // favorite.
        if (favServerIndex == 4) {

            NetworkFav favoritesHeader = new NetworkFav();
            favoritesHeader.setServerURI("header://Network Favorites");
            favoritesHeader.setServerName("Saved Shares");
            sharedNetworks.add(favServerIndex, favoritesHeader);

            favServerIndex++;

        }

                        // The index is recomputed from the stored favorites count: a count of
                        // three puts the new row at 7, after the header at 4 and the favorites at
                        // 5 and 6, and favServerIndex ends at 8, the Discovered header.
                        favServerIndex = DBHandler.getInstance().getNetworkFavoritesCount()+4 ;

                        sharedNetworks.add(favServerIndex, fav) ;

                        favServerIndex++ ;



        notifySharedAdapter();


    }

    @Override
    public void onStop() {
        super.onStop();


    }



    /**
     * Updates/Shows the newly populated data to network management list
     */

    public void notifySharedAdapter()
    {

        // Full refresh of the list; it fails with a NullPointerException if called before
        // invokeAdapter has created the adapter.
        sharedNetworksAdapter.notifyDataSetChanged();
    }

    /**
     * When Connection state change
     */

    @Override
    public void onChangeConnectivity() {


        if (AndroidDevices.hasWifiConnection())
        {

            // When Wifi comes back, the "Wifi Disabled" row, if there is one, is removed from its
            // slot after the "Discovered" header; a discovered server there stays.
            if (favServerIndex + 1 < sharedNetworks.size()
                    && "wifi://Wifi Disabled".equals(sharedNetworks.get(favServerIndex + 1).getServerURI()))
            sharedNetworks.remove(favServerIndex + 1) ;
        }

        else
        {

            // Losing Wifi drops every discovered server and rebuilds the fixed rows and favorites,
            // so the Wifi Disabled row becomes the only row below the Discovered header.
            removeAllServers();

            NetworkFav wifiDisabled = new NetworkFav() ;
            wifiDisabled.setServerURI("wifi://Wifi Disabled");
            wifiDisabled.setServerName("Wifi Disabled");

            sharedNetworks.add(favServerIndex + 1 , wifiDisabled) ;
        }



        notifySharedAdapter();

    }

    /**
     * Method to Remove All Servers
     */

    private void removeAllServers()
    {

        // populateHeaders clears sharedNetworks again and resets favServerIndex from the database.
        sharedNetworks.clear();
        mediaServerList.clear();
        populateHeaders();
        notifySharedAdapter();


    }



    /**
     * Displays The Dialog Fragment For Editing/Saving Any Server Information
     */

    public void showAddServerDialog(NetworkFav fav) {

        // The dialog goes on the parent's FragmentManager, not on the child manager that holds the
        // network browser.
        FragmentManager fm = getFragmentManager();
        NetworkServerDialog networkServerDialog = NetworkServerDialog.getInstance();

        networkServerDialog.setServer(fav,new NetworkServerAdded() {
            @Override
            public void onServerDetailsChanged(NetworkFav fav) {

                // Saves first, then moveToFavorite stores the item through DBHandler and places it
                // above the Discovered header.
                fav.save();
                moveToFavorite(fav);

            }

            @Override
            public void onFavouriteServerDelete(NetworkFav fav) {

                fav.delete();

                // The index is adjusted only for a row still in the list; the rest matches
                // onDeleteServer, including removing the empty Saved Shares header when
                // favServerIndex reaches 5.
                if(sharedNetworks.contains(fav)){

                    sharedNetworks.remove(fav);

                    favServerIndex--;

                    if ( favServerIndex == 5)
                    {

                        favServerIndex--;

                        sharedNetworks.remove(favServerIndex);

                    }

                    notifySharedAdapter();
                }

            }

            @Override
            public void onServerDelete(NetworkFav fav) {

                fav.delete();

                // favServerIndex is left as is, since rows below the Discovered header do not
                // shift it.
                if(sharedNetworks.contains(fav)){

                    sharedNetworks.remove(fav);

                    notifySharedAdapter();
                }

            }
        });
            networkServerDialog.show(fm, "fragment_add_server");
    }


    @Override
    public void onDestroy() {
        super.onDestroy();


        // Releases any open browser so discovery ends with the fragment.
        releaseBrowser();

    }
}
