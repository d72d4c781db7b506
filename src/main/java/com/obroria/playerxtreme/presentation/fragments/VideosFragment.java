/*
 * Shows media groups from DBHandler as a grid of folders and hosts the child fragments opened from
 * that grid on its child back stack. Loading runs in an AsyncTask: refreshPhone cancels any
 * earlier load, shows the spinner, reads the groups off the main thread, then rebuilds the grid
 * adapter. Resume, search and sort calls go to the child on top of the back stack when there is
 * one. Otherwise resume reloads the grid and resets the host activity's title and menus, and on
 * detach the base Fragment's private child-manager field is cleared by reflection.
 */
package com.obroria.playerxtreme.presentation.fragments;

import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.obroria.playerxtreme.R;
import com.obroria.playerxtreme.data.DBHandler;
import com.obroria.playerxtreme.model.bo.Item;
import com.obroria.playerxtreme.model.util.LayoutUtils;
import com.obroria.playerxtreme.presentation.activities.FileManagerActivity;
import com.obroria.playerxtreme.presentation.adapters.GridFolderListAdapter;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class VideosFragment extends AbstractFragment {


    private static final String LOGTAG = "CHILD MANAGER FIX";
    /**
     * Holds the latest load so the next refreshPhone can cancel it before starting another.
     */
    AsyncTask dataloaderTask = null;
    /**
     * Written on the background thread and read in onPostExecute on the main thread.
     */
    ArrayList<Item> mediaGroups = null;
    ProgressBar loadingIndicator = null;
    private RecyclerView lvFoldersList;
    private GridFolderListAdapter folderAdapter = null;
    private GridLayoutManager folderLayoutManager = null;

    public static VideosFragment newInstance(){
        return new VideosFragment();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.i("Detach", "Phone Detached");
        // Null when the static lookup found no such field; in that case nothing is cleared.
        if (sChildFragmentManagerField != null) {
            try {
                sChildFragmentManagerField.set(this, null);
            } catch (Exception e) {
                Log.e(LOGTAG, "Error setting mChildFragmentManager field", e);
            }
        }
    }
    public void setProgresssBarVisibility(int visibility) {
        // Checking getActivity skips view changes once the fragment has left its activity, for
        // example when a load finishes after detach.
        if (getActivity() != null && loadingIndicator != null) {
            loadingIndicator.setVisibility(visibility);
        }
    }

    public void refreshPhone() {
        if (dataloaderTask != null) {
            // A cancelled AsyncTask does not run onPostExecute, so an outdated load cannot rebuild
            // the grid after a newer one has started.
            dataloaderTask.cancel(true);
        }
        dataloaderTask = new AsyncTask() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                setProgresssBarVisibility(View.VISIBLE);
            }

            @Override
            protected Object doInBackground(Object[] params) {
                mediaGroups = DBHandler.getInstance().getAllMediaGroupsAsItems(context);
                return null;
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                reloadLibrary();
                setProgresssBarVisibility(View.GONE);
                if (folderAdapter != null) {
                    folderAdapter.refreshAdapter();
                }
            }
        }.execute();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.layout_videos_fragment, container, false);

        loadingIndicator = (ProgressBar) view.findViewById(R.id.loading_indicator_phone);
        // Tints the indeterminate spinner with the app accent colour.
        loadingIndicator.getIndeterminateDrawable().setColorFilter(
                ContextCompat.getColor(context, R.color.colorAccent), PorterDuff.Mode.SRC_IN);
        lvFoldersList = (RecyclerView) view.findViewById(R.id.rv_media_folders);

        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        Fragment fragment = getChildFragment();
        // With a child on top, only that child is resumed, so it keeps control of the title and
        // menus and the folder grid is not reloaded.
        if (fragment != null) {
            fragment.onResume();
        } else {
            // The host must be a FileManagerActivity; any other context makes these casts throw
            // ClassCastException.
            if (context != null) {
                ((FileManagerActivity) context).setActionBarTitle("Folders");
                ((FileManagerActivity) context).enableMenu(false);
                ((FileManagerActivity) context).enableLibraryMenu(false);
                ((FileManagerActivity) context).invalidateOptionsMenu();
            }
            refreshPhone();
        }
    }

    private Fragment getChildFragment() {
        Fragment fragment = null;
        // The top entry's name is used as a tag lookup. A child is found only if it was added with
        // the same string as both fragment tag and back-stack name; otherwise null is returned.
        int backStackEntryCount = getChildFragmentManager().getBackStackEntryCount();
        if (backStackEntryCount > 0) {
            FragmentManager.BackStackEntry entry = getChildFragmentManager().getBackStackEntryAt(backStackEntryCount - 1);
            String fragmentId = entry.getName();
            fragment = getChildFragmentManager().findFragmentByTag(fragmentId);
        }
        return fragment;
    }

    public boolean popChild() {
        boolean success = false;
        int backStackEntryCount = getChildFragmentManager().getBackStackEntryCount();
        if (backStackEntryCount > 0) {
            // Pops synchronously so the following onResume sees the new top, which is either the
            // next child or the folder grid, and the grid then reloads. An empty stack returns
            // false so the caller can handle back itself.
            getChildFragmentManager().popBackStackImmediate();
            onResume();
            success = true;
        }
        return success;
    }

    @Override
    public void refreshOnSort() {
        Fragment fragment = getChildFragment();
        // The child on top must be an AbstractFragment or this cast throws.
        if (fragment != null) {
            ((AbstractFragment)fragment).refreshOnSort();
        }
    }

    private void reloadLibrary() {
        if (context != null) {
            // Four columns on phones and five on tablets.
            int spanCount = 4;
            if (LayoutUtils.isTablet(context)) {
                spanCount = spanCount + 1;
            }
            folderLayoutManager = new GridLayoutManager(context, spanCount) {
                @Override
                public boolean canScrollVertically() {
                    return true;
                }
            };
            lvFoldersList.setLayoutManager(folderLayoutManager);
            lvFoldersList.setHasFixedSize(true);
            // The adapter is given the child fragment manager, which is requested only while the
            // fragment is added.
            if (isAdded()) {
                folderAdapter = new GridFolderListAdapter(context, mediaGroups, getChildFragmentManager());
                lvFoldersList.setAdapter(folderAdapter);
            }
        }
    }

    /**
     * Reflective handle on Fragment's private mChildFragmentManager field,
     * which is reset to null when this fragment is detached.
     */
    private static final Field sChildFragmentManagerField;

    static {
        Field f = null;
        try {
            f = Fragment.class.getDeclaredField("mChildFragmentManager");
            f.setAccessible(true);
        } catch (NoSuchFieldException e) {
        }
        // A missing field is tolerated: the handle stays null and onDetach skips the reset.
        sChildFragmentManagerField = f;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void refreshLibrary() {
        int spanCount = 3;

        if (LayoutUtils.isLandScape(context)) {
            spanCount = spanCount + 2;
        }
        // Needs folderLayoutManager from reloadLibrary first; the grid uses 3 columns, or 5 in
        // landscape.
        folderLayoutManager.setSpanCount(spanCount);
        lvFoldersList.setAdapter(folderAdapter);
    }

    @Override
    public void onSearchSubmit(String query) {
        super.onSearchSubmit(query);
        FragmentManager fragmentManager = getChildFragmentManager();
        int backStackEntryCount = fragmentManager.getBackStackEntryCount();
        if (backStackEntryCount > 0) {
            FragmentManager.BackStackEntry entry = fragmentManager.getBackStackEntryAt(backStackEntryCount - 1);
            String fragmentId = entry.getName();
            Fragment fragment = fragmentManager.findFragmentByTag(fragmentId);
            // Only a MediaListFragment on top receives the query; other children ignore it.
            if (fragment instanceof MediaListFragment) {
                ((MediaListFragment) fragment).onSearchSubmit(query);
            }
        }
    }

    @Override
    public void onSearchClose() {
        super.onSearchClose();
        Fragment fragment = getChildFragment();
        // Mirrors onSearchSubmit, using getChildFragment for the same top-entry lookup.
        if (fragment instanceof MediaListFragment) {
            ((MediaListFragment) fragment).onSearchClose();
        }
    }

}
