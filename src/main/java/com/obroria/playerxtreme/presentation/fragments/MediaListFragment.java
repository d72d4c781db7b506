/*
 * Shows a grid of subfolders and media files for either a media group or a plain list of files,
 * inside FileManagerActivity. A list-based instance stores its files in the arguments, while a
 * group-based one stores the group's path and the fragment manager for the grid adapter. Each
 * onResume sets up the activity's title and menus and runs a background task: it reloads the group
 * from DBHandler by path, fills items with folders then files, and on the main thread builds the
 * grid and sorts it. Search filters items by name, and closing search reruns the task.
 */
package com.obroria.playerxtreme.presentation.fragments;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.obroria.playerxtreme.Constants;
import com.obroria.playerxtreme.R;
import com.obroria.playerxtreme.data.DBHandler;
import com.obroria.playerxtreme.model.bl.PreferenceBL;
import com.obroria.playerxtreme.model.bo.Item;
import com.obroria.playerxtreme.model.bo.MediaFile;
import com.obroria.playerxtreme.model.bo.MediaGroup;
import com.obroria.playerxtreme.model.util.FileUtils;
import com.obroria.playerxtreme.model.util.LayoutUtils;
import com.obroria.playerxtreme.model.util.MediaUtils;
import com.obroria.playerxtreme.presentation.activities.FileManagerActivity;
import com.obroria.playerxtreme.presentation.adapters.GridFolderListAdapter;

import java.util.ArrayList;
import java.util.List;

import org.videolan.medialibrary.media.MediaWrapper;

public class MediaListFragment extends AbstractFragment {
    private static final String PATH_ARG = "groupPath";
    private static final String ITEMS_ARG = "itemsList";
    private String title;

    /**
     * A new task starts on every onResume and every search close; this field keeps only the latest
     * one.
     */
    AsyncTask accessSortTask = null;

    /**
     * Rebuilt by the background task, with folders first and then media files, and read by
     * onSearchSubmit.
     */
    List<Item> items = new ArrayList<>();
    private List<MediaFile> itemsList = null;
    private MediaGroup mediaGroup = null;
    private GridFolderListAdapter folderAdapter = null;
    private GridLayoutManager mLayoutManager = null;

    private RecyclerView lvFoldersList;
    private ProgressBar loadingIndicator = null;
    /**
     * Handed to each GridFolderListAdapter the fragment builds.
     */
    private FragmentManager childFragmentManager;

    public MediaListFragment() {
        // Required empty public constructor
    }

    /**
     * Creates a new instance showing the given items.
     *
     * @param itemsList List of items to display
     * @param title     Title of this fragment
     * @return A new instance of MediaListFragment.
     */
    public static MediaListFragment newInstance(List<MediaFile> itemsList, String title) {
        MediaListFragment fragment = new MediaListFragment();
        fragment.setItemsList(itemsList);
        fragment.setTitle(title);
        Bundle args = new Bundle();
        // Copied into an ArrayList, which is Serializable, for the bundle; itemsList must not be
        // null, or the copy throws.
        args.putSerializable(ITEMS_ARG, new ArrayList<>(itemsList));
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The child fragment manager, the one this fragment is added to, is kept on this instance and
     * passed on to the grid adapter; the group's path goes into the arguments.
     */
    public static MediaListFragment newInstance(MediaGroup mediaGroup, FragmentManager childFragmentManger) {
        MediaListFragment fragment = new MediaListFragment();
        fragment.setItemsList(mediaGroup.getMediaList());
        fragment.setTitle(mediaGroup.getGroupName());

        fragment.setMediaGroup(mediaGroup);
        fragment.childFragmentManager = childFragmentManger;
        Bundle args = new Bundle();
        args.putString(PATH_ARG, mediaGroup.getPath());
        fragment.setArguments(args);
        return fragment;
    }

    public MediaGroup getMediaGroup() {
        return mediaGroup;
    }

    public void setMediaGroup(MediaGroup mediaGroup) {
        this.mediaGroup = mediaGroup;
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment recreated by the system gets its list back from the arguments, and the
        // manager it is in; its group is reloaded by the path in the arguments.
        if (itemsList == null) {
            itemsList = (List<MediaFile>) getArguments().getSerializable(ITEMS_ARG);
        }
        if (childFragmentManager == null) {
            // getFragmentManager returns the manager this fragment was added to.
            childFragmentManager = getFragmentManager();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_video_list_fragment, container, false);
        loadingIndicator = (ProgressBar) view.findViewById(R.id.progress_loading);
        // SRC_IN keeps the spinner's shape but paints it in the accent colour.
        loadingIndicator.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(context, R.color.colorAccent), PorterDuff.Mode.SRC_IN);
        lvFoldersList = (RecyclerView) view.findViewById(R.id.rv_media_folders);
        return view;
    }

    public List<MediaFile> getItemsList() {
        return itemsList;
    }

    public void setItemsList(List<MediaFile> itemsList) {
        this.itemsList = itemsList;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The host must be FileManagerActivity, or these casts throw; the title is only set for a
        // group.
        if (mediaGroup != null)
            ((FileManagerActivity) context).setActionBarTitle(mediaGroup.getGroupName());
        ((FileManagerActivity) context).enableMenu(true);
        ((FileManagerActivity) context).enableLibraryMenu(false);
        ((FileManagerActivity) context).invalidateOptionsMenu();
        // Runs on every resume, so a group is read from the database again each time the fragment
        // comes back.
        executeAccessSortTask();

    }

    public void setProgresssBarVisibility(int visibility) {
        // Guards against callbacks that arrive after detach or before the view exists.
        if (getActivity() != null && loadingIndicator != null) {
            loadingIndicator.setVisibility(visibility);
        }
    }

    public void executeAccessSortTask() {
        accessSortTask = new AsyncTask() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                setProgresssBarVisibility(View.VISIBLE);
            }

            @Override
            protected Object doInBackground(Object[] params) {
                PreferenceBL.getInstance();

                // A group is reloaded by its path; an instance made from a plain list shows that
                // list.
                String path = getArguments().getString(PATH_ARG);
                if (path != null) {
                    mediaGroup = DBHandler.getInstance().getMediaGroupByPath(context, path);

                    itemsList = mediaGroup.getMediaList();
                }
                // Cleared and refilled on the background thread; itemsList must be non-null by
                // now, either from a factory, from the arguments or from the group just loaded.
                items.clear();
                if (mediaGroup != null)
                    items.addAll(mediaGroup.getFolderList());
                items.addAll(itemsList);
                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                setProgresssBarVisibility(View.GONE);
                // For example, a phone shows 4 columns and a tablet shows 5.
                int spanCount = 4;
                if (LayoutUtils.isTablet(context)) {
                    spanCount = 5;
                }
                mLayoutManager = new GridLayoutManager(context, spanCount);
                lvFoldersList.setLayoutManager(mLayoutManager);
                folderAdapter = new GridFolderListAdapter(context, items, childFragmentManager);
                lvFoldersList.setAdapter(folderAdapter);
                // Sorting happens after the adapter is attached, on the full list.
                folderAdapter.sortList();
            }
        }.execute();
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void refreshOnSort() {
        if (folderAdapter != null) {
            folderAdapter.refreshAdapter();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears the menu and inflates appbar in its place, so this screen always offers search,
        // view and help, whatever was shown before.
        menu.clear();
        ((FragmentActivity) context).getMenuInflater().inflate(R.menu.appbar, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        searchItem.setEnabled(true);
        menu.findItem(R.id.action_view).setEnabled(true);

        menu.findItem(R.id.action_help).setEnabled(true);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onSearchSubmit(String searchText) {
        ArrayList<Item> searchList = new ArrayList<Item>();
        for (Item item : items) {
            // Titles and group names are lower-cased but searchText is not, so matching ignores
            // case only when the query is lower case. For example, "hol" matches "Holiday.mp4",
            // but "Hol" does not.
            if (item instanceof MediaFile && item.getTitle().toLowerCase().contains(searchText)) {
                searchList.add(item);
            } else if (item instanceof MediaGroup && ((MediaGroup) item).getGroupName().toLowerCase().contains(searchText)) {
                searchList.add(item);
            }
        }


        // Uses the same column count as the task, but the filtered results are not sorted.
        int spanCount = 4;
        if (LayoutUtils.isTablet(context)) {
            spanCount = 5;
        }
        mLayoutManager = new GridLayoutManager(context, spanCount);
        lvFoldersList.setLayoutManager(mLayoutManager);
        folderAdapter = new GridFolderListAdapter(context, searchList, childFragmentManager);
        lvFoldersList.setAdapter(folderAdapter);
        lvFoldersList.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSearchClose() {
        // Rebuilds the full list through the task, which also restores sorting.
        executeAccessSortTask();
    }

    private void playAll() {
        ArrayList<MediaFile> mediaList = new ArrayList<>();
        if (mediaGroup != null) {
            mediaList.addAll(mediaGroup.getAllMedia());
        } else {
            mediaList.addAll(itemsList);
        }
        Constants.selectedPlayList = new ArrayList<>();
        ArrayList<MediaWrapper> mediaWraperList = new ArrayList<>();
        for (Item item : mediaList) {
            if (item instanceof MediaFile) {
                com.obroria.playerxtreme.model.bl.MediaWrapper mediaWrapper = new com.obroria.playerxtreme.model.bl.MediaWrapper(FileUtils.convertLocalUri(item.getPath()));
                mediaWrapper.setArtworkURL(((MediaFile) item).getArtWorkUrl());
                if (mediaWrapper.getArtworkURL() == null && ((MediaFile) item).getMediaInfo() != null)
                    mediaWrapper.setArtworkURL(((MediaFile) item).getMediaInfo().getThumbnail());
                mediaWrapper.setDisplayTitle(((MediaFile) item).getTitle());
                mediaWrapper.setSize(((MediaFile) item).getSize());
                mediaWraperList.add(mediaWrapper);
                Constants.selectedPlayList.add(item);
            }
        }
        MediaUtils.openList(context, mediaWraperList, 0);
    }
}
