package com.obroria.playerxtreme.presentation.fragments;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.obroria.playerxtreme.R;
import com.obroria.playerxtreme.data.DBHandler;
import com.obroria.playerxtreme.model.bo.Folder;
import com.obroria.playerxtreme.model.util.Permissions;
import com.obroria.playerxtreme.presentation.activities.BaseActivity;
import com.obroria.playerxtreme.presentation.activities.FileManagerActivity;
import com.obroria.playerxtreme.presentation.adapters.LibraryBrowseAdapter;

/**
 * This class extends FolderNavigationFragment to browse library folders
 * in a RecyclerView.
 */
public class LibraryBrowseFragment extends FolderNavigationFragment {



    LibraryBrowseAdapter libraryBrowseAdapter = null;

    /**
     * The folder is also kept in the arguments, so onCreateView takes it back from there if the
     * system recreates the fragment.
     */
    public static LibraryBrowseFragment getInstance(Folder item) {
        LibraryBrowseFragment fragment = new LibraryBrowseFragment();
        fragment.currentFolder = item;
        Bundle args = new Bundle();
        args.putSerializable("folder", item);
        fragment.setArguments(args);
        return fragment;
    }

    /*
     * This function is used to notify library adapter for changes
     */
    private void notifyAdapter() {
        if (libraryBrowseAdapter != null) {
            libraryBrowseAdapter.notifyDataSetChanged();
        }
    }

    /*
     * Loads the items of the current folder. Virtual folders are loaded
     * from the database, network paths through fetchNetworkList() and
     * everything else from local storage.
     */
    public void fetchItemList() {
        if (currentFolder != null) {

            // check for virtual path
            if (currentFolder.getPath().startsWith("virtual")) {
                // Virtual folders have no filesystem path; their items are references stored under
                // the folder id.
                currentFolder.setItemsList(DBHandler.getInstance().getLibraryItemReferences(currentFolder.getId()));
                libraryBrowseAdapter.setItemList(currentFolder.getItemsList());
                notifyAdapter();
            } else if (currentFolder.getPath().startsWith("http")    // check for ftp, smb, upnp
                    || currentFolder.getPath().startsWith("ftp")       //network path
                    || currentFolder.getPath().startsWith("smb")
                    || currentFolder.getPath().startsWith("upnp")) {
                fetchNetworkList();
            } else if (Permissions.canReadStorage()) {
                // Local folders are only read when storage permission is granted; otherwise the
                // list stays as it was.
                currentFolder.parseItem(libraryBrowseAdapter, false); // access from local storage
            }
        }
    }

    /*
     * This function used to initialize root folder as current folder
     */
    public void initializeRootFolder() {
        // Called from onCreateView, so the root is whatever folder the fragment was created with;
        // later taps change currentFolder but not rootFolder.
        rootFolder = currentFolder;
    }

    /*
     * override default menu option; disable media menu and library menu in browse
     * fragment
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        ((FileManagerActivity) getActivity()).enableMenu(false);
        ((FileManagerActivity) getActivity()).enableLibraryMenu(false);
        // Menu flags are changed before invalidating so the rebuilt menu reflects them.
        getActivity().invalidateOptionsMenu();
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ((FileManagerActivity) getActivity()).enableMenu(false);
        ((FileManagerActivity) getActivity()).enableLibraryMenu(false);
        // Same menu state as onCreateOptionsMenu, applied as soon as the fragment attaches so the
        // first menu build already hides media and library options.
        getActivity().invalidateOptionsMenu();
    }

    /*
     * hide all menus and show the current folder title
     */
    @Override
    public void onResume() {
        super.onResume();

        // hide all menu
        ((FileManagerActivity) context).setHideAllMenu(true);
        if (currentFolder != null) {
            ((FileManagerActivity) context).setActionBarTitle(currentFolder.getTitle());
        }
        getActivity().invalidateOptionsMenu();
    }

    /*
     * override default menu option; enable media and library default menu in on pause state
     */
    @Override
    public void onPause() {
        super.onPause();
        ((FileManagerActivity) context).setHideAllMenu(false);
        ((FileManagerActivity) context).enableMenu(true);
        ((FileManagerActivity) context).enableLibraryMenu(true);
        getActivity().invalidateOptionsMenu();
    }

    /*
     * Swipe to refresh reloads the current folder and stops the refresh
     * indicator after a second.
     */
    protected void manageRefreshListener() {
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (currentFolder != null && libraryBrowseAdapter != null) {
                    fetchItemList();
                    refreshListViewAdapter(true);
                }
                // The refresh indicator is stopped on a fixed one-second timer, not when loading
                // finishes, and also when nothing was reloaded because the folder or adapter was
                // missing.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeContainer.setRefreshing(false);
                    }
                }, 1000);
            }
        });
    }


    /*
     * Clears the adapter for the current folder, optionally sets the folder's
     * items again, hides the progress bar and notifies the adapter.
     */
    protected void refreshListViewAdapter(boolean shouldSetItems) {
        if (libraryBrowseAdapter != null) {
            libraryBrowseAdapter.clearList(currentFolder);
            // currentFolder must be non-null here; an empty item list is left cleared rather than
            // re-set, so the adapter shows nothing.
            if (currentFolder.getItemsList().size() > 0 && shouldSetItems) {
                libraryBrowseAdapter.setItemList(currentFolder.getItemsList());
            }
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            notifyAdapter();    // notify adapter
        }
    }

    /*
     * Initializes the views, the adapter and the refresh listener, then
     * loads the folder items after a short delay.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_detail, container, false);
        fragmentView.findViewById(R.id.scroll_nav_bar).setVisibility(View.GONE);
        llNavigationBar = (LinearLayout) fragmentView.findViewById(R.id.ll_navigation_bar);
        horizontalScrollView = (HorizontalScrollView) fragmentView.findViewById(R.id.scroll_nav_bar);

        swipeContainer = (SwipeRefreshLayout) fragmentView.findViewById(R.id.swipeContainer);
        manageRefreshListener();

        if (currentFolder == null) {
            currentFolder = (Folder) getArguments().getSerializable("folder");
        }
        initializeRootFolder();
        if (rootFolder != null) {
            ((BaseActivity) context).setActionBarTitle(rootFolder.getTitle()); // folder set action bar title
        }

        // Runs before the adapter is built, so the adapter starts from an empty list for real
        // folders; virtual folders keep their database-backed items. Assumes currentFolder is
        // non-null, which getInstance does not enforce.
        if (!currentFolder.getPath().startsWith("virtual")) {
            currentFolder.getItemsList().clear();   // clear item  list
        }

        progressBar = (ProgressBar) fragmentView.findViewById(R.id.progress_loading);
        progressBar.getIndeterminateDrawable().setColorFilter(
                getResources().getColor(R.color.colorAccent),
                android.graphics.PorterDuff.Mode.MULTIPLY);
        lvFolderList = (RecyclerView) fragmentView.findViewById(R.id.lv_media_list);
        lvFolderList.setItemAnimator(new DefaultItemAnimator());
        setSpanCount();
        // Padding is removed after setSpanCount configures the list.
        lvFolderList.setPadding(0, 0, 0, 0);

        libraryBrowseAdapter = new LibraryBrowseAdapter(context, currentFolder);
        libraryBrowseAdapter.setOnItemTap(this);
        lvFolderList.setAdapter(libraryBrowseAdapter);

        // Loading is deferred 200 ms so it runs after the view is returned; the adapter must
        // already exist here, since fetchItemList dereferences libraryBrowseAdapter without a null
        // check on the virtual and local paths.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                fetchItemList();
            }
        }, 200);

        return fragmentView;
    }

    /*
     * Opens the tapped folder, remembering the previous folder as its parent,
     * and sets the action bar title.
     */
    public void onFolderTap(Folder item) {
        Folder currentParentFolder = currentFolder;
        currentFolder = item;
        // The previous folder is recorded as parent before loading, so populateParentData can walk
        // back up one level per call.
        currentFolder.setParentItem(currentParentFolder);
        fetchItemList();
        refreshListViewAdapter(true);
        ((FileManagerActivity) context).setActionBarTitle(currentFolder.getTitle());
    }

    /**
     * Moves up to the parent folder and reloads it. Returns false at the top level (no parent or
     * no current folder) so the caller can handle back navigation itself.
     */
    public boolean populateParentData() {

        if (currentFolder != null && currentFolder.getParentItem() != null) {
            currentFolder = (Folder) currentFolder.getParentItem();
            fetchItemList();
            refreshListViewAdapter(true);
            ((FileManagerActivity) context).setActionBarTitle(currentFolder.getTitle());
            return true;
        }
        return false;
    }

    /*
     * reset action bar title to "Library" when leaving this fragment
     */
    @Override
    public void onStop() {
        // context may be null once detached; the title is only reset while it is available.
        if (context != null) {
            ((FileManagerActivity) context).setActionBarTitle("Library");
        }
        super.onStop();
    }
}
