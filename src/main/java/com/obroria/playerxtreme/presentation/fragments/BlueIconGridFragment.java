/*
 * Grid variant of folder navigation with its own view setup. It wraps the current folder in a
 * BlueIconGridAdapter on a grid layout, then loads the folder's items 200 ms after the view is
 * built. initializeRootFolder does nothing, so rootFolder and currentFolder must already be set
 * before the view is created. Tapping a media file plays it directly. populateParentData walks
 * back up one level and trims the navigation bar to match.
 */
package com.obroria.playerxtreme.presentation.fragments;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.obroria.playerxtreme.R;
import com.obroria.playerxtreme.model.bo.Folder;
import com.obroria.playerxtreme.model.bo.MediaFile;
import com.obroria.playerxtreme.model.util.LayoutUtils;
import com.obroria.playerxtreme.model.util.MediaUtils;
import com.obroria.playerxtreme.presentation.activities.BaseActivity;
import com.obroria.playerxtreme.presentation.adapters.BlueIconGridAdapter;

public class BlueIconGridFragment extends FolderNavigationFragment {

    /**
     * The root is never built here. If rootFolder is still null, the action bar title is simply
     * left unchanged.
     */
    @Override
    public void initializeRootFolder() {
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_detail, container, false);
        llNavigationBar = (LinearLayout) view.findViewById(R.id.ll_navigation_bar);
        horizontalScrollView = (HorizontalScrollView) view.findViewById(R.id.scroll_nav_bar);
        swipeContainer = (SwipeRefreshLayout) view.findViewById(R.id.swipeContainer);
        manageRefreshListener();
        initializeRootFolder();
        if (rootFolder != null) {
            ((BaseActivity) context).setActionBarTitle(rootFolder.getTitle());
        }
        // The adapter is bound to whatever currentFolder holds when the view is created.
        itemListAdapter = new BlueIconGridAdapter(context, R.layout.layout_folder_item, currentFolder);
        itemListAdapter.setOnItemTap(this);
        lvFolderList = (RecyclerView) view.findViewById(R.id.lv_media_list);
        lvFolderList.setHasFixedSize(false);
        lvFolderList.setItemAnimator(new DefaultItemAnimator());
        setSpanCount();
        lvFolderList.setAdapter(itemListAdapter);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_loading);
        progressBar.getIndeterminateDrawable().setColorFilter(
                ContextCompat.getColor(context, R.color.colorAccent), PorterDuff.Mode.SRC_IN);
        itemListAdapter.refreshAdapter();
        populateFolderNavigation();
        // Delaying the fetch lets the view return and show the current contents before the item
        // list is reloaded.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                fetchItemList();
            }
        }, 200);

        return view;
    }

    @Override
    protected void setSpanCount() {
        // The grid has four columns, or five on a tablet.
        int spanCount = 4;
        if (LayoutUtils.isTablet(context)) {
            spanCount++;
        }
        mLayoutManager = new GridLayoutManager(context, spanCount);
        lvFolderList.setLayoutManager(mLayoutManager);
    }

    @Override
    public void openMediaFile(MediaFile mediaFile) {
        MediaUtils.playFile(context, mediaFile);
    }

    // navigate back to the parent folder, if there is one
    public boolean populateParentData() {
        // Returns false when there is nowhere to go back to, so the caller can handle the back
        // press itself.
        boolean isParentPresent = false;
        // Each level appears to add two views to the navigation bar, so more than two children
        // means there is a level above the root. With four children, indexes 3 and 2 are removed
        // and two remain.
        if (llNavigationBar.getChildCount() > 2) {
            if (currentFolder.getParentItem() != null) {
                int currentIndex = llNavigationBar.getChildCount() - 1;
                // The last view is removed first, so the index of the one before it stays valid.
                llNavigationBar.removeViewAt(currentIndex);
                llNavigationBar.removeViewAt(currentIndex - 1);
                currentFolder = (Folder) currentFolder.getParentItem();
                // The parent's items are fetched before the adapter is refreshed and the title is
                // updated.
                fetchItemList();
                refreshListViewAdapter(true);
                ((BaseActivity) context).setActionBarTitle(currentFolder.getTitle());
                isParentPresent = true;
            }
        }
        return isParentPresent;
    }
}
