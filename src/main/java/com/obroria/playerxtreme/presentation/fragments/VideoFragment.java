/*
 * Lists every video under one folder path in a two-column staggered grid, reusing the
 * folder-navigation base but hiding its horizontal scroll bar. The list is read from DBHandler
 * when the view is created, on pull-to-refresh and when a search closes, while a search swaps in
 * DBHandler's query results. name and path must be set through newInstance(name, path) before the
 * view is built, because the root folder and every reload use them.
 */
package com.obroria.playerxtreme.presentation.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.obroria.playerxtreme.R;
import com.obroria.playerxtreme.data.DBHandler;
import com.obroria.playerxtreme.model.bo.Folder;
import com.obroria.playerxtreme.model.bo.Item;

import java.util.ArrayList;
import java.util.List;

public class VideoFragment extends FolderNavigationFragment {


    private String name;
    private String path;

    private ProgressBar progressBar = null;


    /**
     * The no-argument newInstance below leaves name and path null.
     */
    public static VideoFragment newInstance(String name, String path) {
        VideoFragment videosFrag = new VideoFragment();
        videosFrag.setName(name);
        videosFrag.setPath(path);
        return videosFrag;
    }


    @Override
    protected void refreshListViewAdapter(boolean discardFolderChecking) {
        // Only redraws from the adapter's current list; no DBHandler reload happens here.
        itemListAdapter.refreshAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        /** Override default onCreateView
         * to remove HorizontalScrollView */
        View view = super.onCreateView(inflater, container, savedInstanceState);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_loading);
        horizontalScrollView.setVisibility(View.GONE);

        // The list loads synchronously on the calling thread, which is why the progress bar can be
        // hidden straight after instead of when a background load ends.
        itemListAdapter.setItemList(DBHandler.getInstance().getAllVideos(context, path), true);
        itemListAdapter.setPlayAllVisible(true);
        itemListAdapter.refreshAdapter();
        progressBar.setVisibility(View.GONE);

        // Two columns laid out vertically; setHasFixedSize tells the RecyclerView that its own
        // size does not depend on the adapter contents.
        StaggeredGridLayoutManager dataSourceLayoutManager =
                new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        lvFolderList.setHasFixedSize(true);
        lvFolderList.setLayoutManager(dataSourceLayoutManager);
        return view;
    }


    public static VideoFragment newInstance() {
        return new VideoFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initializeRootFolder() {
        /** Initialize rootFolder and Current Folder */
        rootFolder = new Folder(name, path);
        currentFolder = rootFolder;
    }


    @Override
    public void onSearchSubmit(String query) {
        if (itemListAdapter != null) {
            // The query is lower-cased before the lookup. An empty result still replaces the list
            // with a fresh empty one, so earlier results do not linger.
            List<Item> videos = DBHandler.getInstance().queryVideos(query.toLowerCase());
            if (videos.size() > 0) {
                itemListAdapter.setItemList(videos);
            } else {
                List<Item> itemList = new ArrayList<>();
                itemListAdapter.setItemList(itemList);
            }
            itemListAdapter.refreshAdapter();
        }
    }

    @Override
    public void onSearchClose() {
        if (itemListAdapter != null) {
            // Restores the full video list for this path after a search.
            itemListAdapter.setItemList(DBHandler.getInstance().getAllVideos(context, path));
            itemListAdapter.refreshAdapter();
        }
    }

    @Override
    protected void manageRefreshListener() {
        /** Reload the video list when the user
         * pulls down the SwipeRefreshLayout */
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                itemListAdapter.notifyDataSetChanged();
                itemListAdapter.setItemList(DBHandler.getInstance().getAllVideos(context, path), true);
                itemListAdapter.refreshAdapter();

                (new Handler()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Runs 500 ms after the reload on the looper of the thread that ran
                        // onRefresh, so the spinner stays visible briefly even when the load is
                        // instant.
                        swipeContainer.setRefreshing(false);
                    }
                }, 500);
            }

        });
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

}
