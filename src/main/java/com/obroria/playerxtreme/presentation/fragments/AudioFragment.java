/*
 * Audio tab of the folder navigation screen. Instead of browsing folders, it shows one flat list
 * of every audio file from the database with a play-all control, and it hides the navigation bar.
 * It still builds a virtual root holding the standard Music, Ringtones and Alarms folders.
 * Searching swaps the list for database matches, and closing the search or pulling to refresh
 * reloads the full list.
 */
package com.obroria.playerxtreme.presentation.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obroria.playerxtreme.Constants;
import com.obroria.playerxtreme.data.DBHandler;
import com.obroria.playerxtreme.model.bo.Folder;
import com.obroria.playerxtreme.model.bo.Item;

import java.util.ArrayList;
import java.util.List;

public class AudioFragment extends FolderNavigationFragment {

    private static final String TAG = "Music";
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;

    public static AudioFragment newInstance(String param1, String param2) {
        AudioFragment fragment = new AudioFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public static AudioFragment newInstance() {
        return new AudioFragment();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // horizontalScrollView and itemListAdapter are used right after this call, so the
        // superclass view setup must have assigned them.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        horizontalScrollView.setVisibility(View.GONE);
        itemListAdapter.setItemList(DBHandler.getInstance().getAllAudios(context), true);
        itemListAdapter.setPlayAllVisible(true);
        itemListAdapter.refreshAdapter();
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    protected void refreshListViewAdapter(boolean populateList) {
        itemListAdapter.refreshAdapter();
    }

    @Override
    public void initializeRootFolder() {
        // The root is built once, and currentFolder is pointed at it only at that moment.
        if (rootFolder == null) {
            // virtual root holding the standard audio folders
            rootFolder = new Folder(TAG, "");

            rootFolder.addItem(new Folder("Music", Constants.musicFolderPath));
            rootFolder.addItem(new Folder("Ringtones", Constants.ringtoneFolderPath));
            rootFolder.addItem(new Folder("Alarms", Constants.alarmsFolderPath));

            currentFolder = rootFolder;
        }

        // Parent links are set again on every call, so each standard folder leads back up to the
        // virtual root.
        for (Item item : rootFolder.getItemsList()) {
            ((Folder) item).setParentItem(rootFolder);
        }
    }

    @Override
    public void onSearchSubmit(String text) {
        if (itemListAdapter != null) {
            // The search text is lower-cased before the query. A search with no matches shows an
            // empty list.
            List<Item> itemsFound = DBHandler.getInstance().queryAudio(text.toLowerCase());
            if (itemsFound.size() > 0) {
                itemListAdapter.setItemList(itemsFound);
            } else {
                itemListAdapter.setItemList(new ArrayList<Item>());
            }
            itemListAdapter.refreshAdapter();
        }
    }

    @Override
    public void onSearchClose() {
        if (itemListAdapter != null) {
            // Restores the full audio list, here through the overload that takes no context.
            itemListAdapter.setItemList(DBHandler.getInstance().getAllAudios());
            itemListAdapter.refreshAdapter();
        }
    }

    @Override
    protected void manageRefreshListener() {
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                itemListAdapter.notifyDataSetChanged();
                itemListAdapter.setItemList(DBHandler.getInstance().getAllAudios(context), true);
                itemListAdapter.refreshAdapter();
                // The list is reloaded at once, and the refresh spinner is hidden 500 ms later on
                // the calling thread's looper.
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
