/*
 * Shows the media library as a grid and lets the user select, play, move, delete and rename items.
 * refreshLibrary loads every library item from DBHandler on a background task, keeps the full list
 * in itemsList, and then rebuilds or updates the LibraryAdapter. Selection mode is shared between
 * this fragment's selectionFlag, the adapter and a strip of action buttons, and the adapter
 * reports back through the MultipleFilesSelected callbacks to enable or disable those buttons.
 * Search filters always start from the full itemsList, so a reload re-applies any open query.
 * Browsing into a folder happens in a child fragment tagged "LibraryBrowse", which onResume and
 * popChild look up by that tag.
 */
package com.obroria.playerxtreme.presentation.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obroria.playerxtreme.Constants;
import com.obroria.playerxtreme.R;
import com.obroria.playerxtreme.data.DBHandler;
import com.obroria.playerxtreme.model.bo.Folder;
import com.obroria.playerxtreme.model.bo.Item;
import com.obroria.playerxtreme.model.bo.LibraryFolder;
import com.obroria.playerxtreme.model.bo.MediaFile;
import com.obroria.playerxtreme.model.util.DialogUtils;
import com.obroria.playerxtreme.model.util.FileUtils;
import com.obroria.playerxtreme.model.util.LayoutUtils;
import com.obroria.playerxtreme.model.util.MediaUtils;
import com.obroria.playerxtreme.presentation.activities.FileManagerActivity;
import com.obroria.playerxtreme.presentation.adapters.LibraryAdapter;
import com.obroria.playerxtreme.presentation.interfaces.FolderListItemSelected;
import com.obroria.playerxtreme.presentation.interfaces.LibraryFolderAdded;
import com.obroria.playerxtreme.presentation.interfaces.MultipleFilesSelected;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.videolan.medialibrary.media.MediaWrapper;

/**
 * The fragment is its own click listener, for the empty-library buttons, and its own
 * MultipleFilesSelected listener, for the adapter's selection updates.
 */
public class LibraryFragment extends AbstractFragment implements MultipleFilesSelected, View.OnClickListener {

    private static final String LOGTAG = "CHILD MANAGER FIX";
    /**
     * Reflective handle to the support Fragment's private child-manager field, looked up once for
     * the class; it is null when the lookup fails, and onDetach then skips clearing it.
     */
    private static final Field sChildFragmentManagerField;

    /**
     * Full, unfiltered result of the last load; search results and adapter lists are built from it
     * and never replace it.
     */
    private List<Item> itemsList;
    /**
     * Holds the latest load task so that a new refresh can cancel a load still in flight, which
     * keeps more than one reload from finishing one after another.
     */
    AsyncTask dataloaderTask = null;
    ProgressBar loadingIndicator = null;
    private LinearLayout selectionStrip = null;
    /**
     * True while the list is in multi-select mode; setSelectionFlag keeps it, the adapter's flag
     * and the strip's visibility in step.
     */
    private boolean selectionFlag = false;

    private MultipleFilesSelected onMultipleFilesSelected = null;
    private LibraryAdapter libraryAdapter;

    ImageView playButton, moveButton, deleteButton, renameButton;
    Button btnAddFolder;
    TextView addSamples;
    private RecyclerView libraryList;
    private RelativeLayout rltEmpty;

    static {

        // A missing field only logs an error, so the class still loads and the field ends up null.
        Field f = null;
        try {
            f = Fragment.class.getDeclaredField("mChildFragmentManager");
            f.setAccessible(true);
        } catch (NoSuchFieldException e) {
            Log.e(LOGTAG, "Error getting mChildFragmentManager field", e);
        }
        sChildFragmentManagerField = f;
    }

    private Handler handler = new Handler();

    /**
     * This method creates an instance of the Library fragment .
     *
     * @return returns LibraryFragment object
     */

    public static LibraryFragment newInstance() {
        return new LibraryFragment();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.i("Detach", "Library Detached");
        // Each detach clears the cached child fragment manager on this instance, so the reference
        // is not carried into a later attach.
        if (sChildFragmentManagerField != null) {
            try {
                sChildFragmentManagerField.set(this, null);
            } catch (Exception e) {
                Log.e(LOGTAG, "Error setting mChildFragmentManager field", e);
            }
        }
    }

    public MultipleFilesSelected getOnMultipleFilesSelected() {
        return onMultipleFilesSelected;
    }

    public void setOnMultipleFilesSelected(MultipleFilesSelected onMultipleFilesSelected) {
        this.onMultipleFilesSelected = onMultipleFilesSelected;
    }

    /**
     * Sorting only asks the existing adapter to redraw, with no reload from the database.
     */
    @Override
    public void refreshOnSort() {
        if (libraryAdapter != null)
            libraryAdapter.refreshAdapter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        ((FileManagerActivity) getActivity()).enableMenu(true);
        ((FileManagerActivity) getActivity()).enableLibraryMenu(true);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The RecyclerView starts with a linear layout manager; loadLibraryMedia swaps in a grid
        // once data arrives.
        View view = inflater.inflate(R.layout.layout_library_fragment, container, false);
        loadingIndicator = (ProgressBar) view.findViewById(R.id.loading_indicator);
        // Tints the spinner with the accent colour; this reads the inherited context field, so
        // that field must already be set when the view is inflated.
        loadingIndicator.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(context, R.color.colorAccent), PorterDuff.Mode.SRC_IN);
        selectionStrip = (LinearLayout) view.findViewById(R.id.ll_selection_strip);
        rltEmpty = (RelativeLayout) view.findViewById(R.id.rlt_empty_lib);
        btnAddFolder = (Button) view.findViewById(R.id.btn_add_folder);
        btnAddFolder.setOnClickListener(this);
        addSamples = (TextView) view.findViewById(R.id.tv_add_sample);
        addSamples.setOnClickListener(this);
        initSelectionStripButtons(view);
        libraryList = (RecyclerView) view.findViewById(R.id.rv_media_groups);
        libraryList.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context);
        libraryList.setLayoutManager(mLayoutManager);
        return view;
    }

    /**
     * This method initialises the buttons that appear when a file is selected.
     *
     * @param view reference to the currently inflated view
     */

    private void initSelectionStripButtons(View view) {
        // Play builds one wrapper per selected media file in selection order and starts playback
        // at the first one; folders in the selection are skipped.
        playButton = (ImageView) view.findViewById(R.id.btn_play);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<Item> mediaList = getSelectedItemsList();
                // An empty selection leaves the shared playlist as it was.
                if(mediaList.size() == 0) return;
                // The shared playlist is replaced, not appended to, and gains items in the same
                // order as the wrapper list, so index n in one matches index n in the other.
                Constants.selectedPlayList = new ArrayList<>();
                com.obroria.playerxtreme.model.bl.MediaWrapper mediaWrapper;
                ArrayList<MediaWrapper> mediaWraperList = new ArrayList<>();
                for(Item item: mediaList) {
                    if (item instanceof MediaFile) {
                        if (((MediaFile) item).isNetworkMedia()) {
                            // Network media paths are parsed as URIs as they stand, while local
                            // paths go through FileUtils.convertLocalUri.
                            mediaWrapper = new com.obroria.playerxtreme.model.bl.MediaWrapper(Uri.parse(item.getPath()));
                        } else {
                            mediaWrapper = new com.obroria.playerxtreme.model.bl.MediaWrapper(FileUtils.convertLocalUri(item.getPath()));
                        }
                        mediaWrapper.setArtworkURL(((MediaFile) item).getArtWorkUrl());
                        // Artwork falls back to the media info thumbnail only when the file has no
                        // artwork URL and does have media info.
                        if (mediaWrapper.getArtworkURL() == null && ((MediaFile) item).getMediaInfo() != null) {
                            mediaWrapper.setArtworkURL(((MediaFile) item).getMediaInfo().getThumbnail());
                        }
                        mediaWrapper.setDisplayTitle(((MediaFile) item).getTitle());
                        mediaWrapper.setSize(((MediaFile) item).getSize());
                        mediaWraperList.add(mediaWrapper);
                        Constants.selectedPlayList.add(item);
                    }
                }

                MediaUtils.openList(context, mediaWraperList, 0);
                // Selection mode ends as soon as playback is requested.
                setSelectionFlag(false);
            }
        });
        moveButton = (ImageView) view.findViewById(R.id.btn_move);
        moveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final List<Item> selectedItems = getSelectedItemsList();
                if (selectedItems.size() == 0) return;
                // The target choices are all virtual library folders; a null result closes
                // selection mode without showing a dialog.
                List<LibraryFolder> folderList = DBHandler.getInstance().getAllLibraryVirtualFolders();
                if (folderList == null) {
                    setSelectionFlag(false);
                    return;
                }
                MoveItemsDialog moveItemsDialog = MoveItemsDialog.newInstance(folderList, new FolderListItemSelected() {
                    @Override
                    public void onFolderListItemSelected(LibraryFolder selectedFolder) {
                        //Get selected items and loop through them.
                        for (int i = 0; i < selectedItems.size(); i++) {
                            //Get Item
                            Item item = selectedItems.get(i);
                            //A folder cannot be moved into itself or into one of its own descendants
                            if (item instanceof Folder && (item.getId().equals(selectedFolder.getId()) || DBHandler.getInstance().isFolderSuperParent(item.getId(), selectedFolder))) {
                                // Skipped folders keep their parent, and the rest of the selection
                                // is still moved.
                                continue;
                            }
                            //Update the virtual Parent ID
                            item.setVirtualParentID(selectedFolder.getId());
                            // Each item is saved on its own, so items saved before a failure stay
                            // moved.
                            item.save();
                        }
                        setSelectionFlag(false);
                    }

                    @Override
                    public void onFolderListClosed() {
                        // The library reloads when the dialog closes, not when a folder is picked,
                        // so a cancelled move still triggers one refresh.
                        refreshLibrary();
                    }
                });
                // The dialog goes on the host activity's fragment manager, so the context field
                // has to be the FileManagerActivity.
                moveItemsDialog.show(((FileManagerActivity) context).getFragmentManager(), "MOVE");
            }
        });
        deleteButton = (ImageView) view.findViewById(R.id.btn_delete);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final List<Item> selectedItems = getSelectedItemsList();
                if (selectedItems.size() == 0) return;
                // The prompt states the count; for example, three selected items give "Do you want
                // to delete 3 items from Library?".
                DialogUtils.showConfirmationDialog(context, "Do you want to delete " + selectedItems.size() + " items from Library?",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                for (int i = 0; i < selectedItems.size(); i++) {
                                    //Get Item
                                    Item item = selectedItems.get(i);
                                    // A media file is only detached from the library
                                    if (item instanceof MediaFile) {
                                        // A file's record is kept; it loses its library flag and
                                        // its virtual parent ID is set to -1.
                                        item.setLibraryFile(false);
                                        item.setVirtualParentID(-1);
                                        item.save();
                                    }
                                    else {
                                        // If a real folder is to be deleted
                                        if (!item.getPath().startsWith("virtual")) {
                                            ((LibraryFolder) item).delete();
                                        } else {
                                            // A path starting with "virtual" marks a virtual
                                            // folder, whose contents are walked and detached
                                            // before the folder record is deleted; other folders
                                            // are deleted without walking their contents.
                                            removeAllChildrenFromFolder((LibraryFolder) item);
                                            //Folder is the top superParent, so delete it directly too
                                            ((LibraryFolder) item).delete();
                                        }
                                    }
                                }
                                // Selection mode stays on after deleting; the reload's
                                // empty-library check turns it off if nothing is left.
                                setSelectionFlag(true);
                                refreshLibrary();
                            }

                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
            }
        });
        renameButton = (ImageView) view.findViewById(R.id.btn_rename);
        renameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final List<Item> selectedItems = getSelectedItemsList();
                if (selectedItems.size() == 0) return;
                // Rename always acts on the first selected item; onMultipleFilesSelected disables
                // the button when more than one item is selected.
                AddFolderDialog addFolderDialog = AddFolderDialog.getInstance(selectedItems.get(0), new LibraryFolderAdded() {
                    @Override
                    public void onFolderAdded(Item item) {
                        // The callback only ends selection mode and does not reload the list.
                        setSelectionFlag(false);
                    }
                });
                addFolderDialog.show(getFragmentManager(), "AddFolderDialog");
            }
        });
    }

    /**
     * This method recursively removes all media files and folders contained in the given folder
     * from the library, then deletes the folder itself.
     *
     * @param folder This is the library folder parameter
     */

    public void removeAllChildrenFromFolder(LibraryFolder folder) {

        // Contained folders are fetched before any file changes, then files are detached and
        // subfolders handled depth first. For a virtual folder A holding file f and a virtual
        // folder B that holds a local folder L, f is detached, B recurses so L is deleted and then
        // B, and finally A is deleted.
        List<LibraryFolder> containedFolders = DBHandler.getInstance().getAllContainedFolders(folder.getId());

        List<MediaFile> containedFiles = DBHandler.getInstance().getAllLibraryMediaFiles(folder.getId());
        for (int i = 0; i < containedFiles.size(); i++) {
            containedFiles.get(i).setLibraryFile(false);
            containedFiles.get(i).setVirtualParentID(-1);
            containedFiles.get(i).save();
        }
        for (int j = 0; j < containedFolders.size(); j++) {
            //Virtual Folder
            if (containedFolders.get(j).getPath().startsWith("virtual")) {
                // Only virtual subfolders are walked; a local subfolder's record is deleted
                // without touching its contents.
                removeAllChildrenFromFolder(containedFolders.get(j));
            }
            //Local Folder
            else {
                containedFolders.get(j).delete();
            }
        }
        folder.delete();
    }

    /**
     * This method updates view if there is a change in video library folder.
     */

    public void notifyAdapter() {
        if (libraryAdapter != null) {
            libraryAdapter.refreshAdapter();
        }
    }

    /**
     * This method shows or hides the loading indicator.
     *
     * @param visibilty visibility to apply to the loading indicator
     */

    public void setProgresssBarVisibility(int visibilty) {
        // Skips the change when the fragment is not attached or the view has not been inflated.
        if (getActivity() != null && loadingIndicator != null )
            loadingIndicator.setVisibility(visibilty);
    }   // End of method setProgresssBarVisibility

    /**
     * This method will refresh the library as and when there is any change.
     */

    public void refreshLibrary() {
        // Cancelling a running load stops its onPostExecute from running, so an older result
        // cannot overwrite a newer one.
        if (dataloaderTask != null)
            dataloaderTask.cancel(true);

        dataloaderTask = new AsyncTask() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                setProgresssBarVisibility(View.VISIBLE);
            }

            @Override
            protected Object doInBackground(Object[] params) {
                // The list is assigned from the background thread; the UI only reads it in
                // onPostExecute, after the load has finished.
                itemsList = DBHandler.getInstance().getAllLibraryMedia();
                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                // The empty check runs before the adapter is built, so an empty library first
                // drops selection mode and shows the placeholder.
                checkAndSetEmptyLibView();
                loadLibraryMedia();
                setProgresssBarVisibility(View.GONE);
                if (libraryAdapter != null) {
                    // Re-apply an active search query to the reloaded items
                    if (context != null) {
                        SearchView searchView = ((FileManagerActivity) context).mSearchView;
                        if (!searchView.isIconified()) {
                            // The query is read before filtering; filtering with an empty string
                            // resets to every item, and the saved query is then applied to the
                            // freshly loaded list.
                            String query = searchView.getQuery().toString();
                            onSearchSubmit("");
                            onSearchSubmit(query);
                        }
                    }
                    libraryAdapter.refreshAdapter();
                }

                if (addSamples != null) {
                    // Restores the sample link's listener, which onClick removes while samples are
                    // loading.
                    addSamples.setOnClickListener(LibraryFragment.this);
                }
            }
        }.execute();
    }

    /**
     * This method sets the empty view of library folder.
     *
     * @param itemsList list of items.
     */

    public void checkAndSetEmptyLibView(List<Item> itemsList) {
        // Unlike the overload below, this version takes its list as an argument and leaves
        // selection mode as it is when the list is empty.
        if (itemsList == null || rltEmpty == null) return;
        if (itemsList.size() > 0) {
            libraryList.setVisibility(View.VISIBLE);
            rltEmpty.setVisibility(View.GONE);
        } else {
            libraryList.setVisibility(View.GONE);
            rltEmpty.setVisibility(View.VISIBLE);
        }
    }

    public void checkAndSetEmptyLibView() {
        if (itemsList == null || rltEmpty == null) return;
        if (itemsList.size() > 0) {
            libraryList.setVisibility(View.VISIBLE);
            rltEmpty.setVisibility(View.GONE);
        } else {
            // An empty library cannot stay in selection mode, so the flag is cleared before the
            // placeholder is shown.
            setSelectionFlag(false);
            libraryList.setVisibility(View.GONE);
            rltEmpty.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A child browse fragment on the back stack gets onResume forwarded to it; otherwise the
        // activity's title and library menu are restored.
        if (isAdded()) {
            int count = getChildFragmentManager().getBackStackEntryCount();
            if (count > 0) {
                Fragment fragment = getChildFragmentManager().findFragmentByTag("LibraryBrowse");
                fragment.onResume();
                refreshLibrary();
            } else {
                if (context != null) {
                    ((FileManagerActivity) context).setActionBarTitle("Library");
                    ((FileManagerActivity) context).enableMenu(true);
                    ((FileManagerActivity) context).enableLibraryMenu(true);
                    ((FileManagerActivity) context).setHideAllMenu(false);
                    ((FileManagerActivity) context).invalidateOptionsMenu();
                }
                // When the adapter's row count differs from the loaded list, for example 5 rows
                // against 7 items, the rows are cleared and redrawn before the reload so stale
                // rows are not shown in the meantime.
                if (libraryAdapter != null && libraryAdapter.getItemList() != null && itemsList != null && libraryAdapter.getItemList().size() != itemsList.size()) {
                    libraryAdapter.getItemList().clear();
                    libraryAdapter.notifyDataSetChanged();
                }
                refreshLibrary();
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ((FileManagerActivity) getActivity()).enableMenu(true);
        ((FileManagerActivity) getActivity()).enableLibraryMenu(true);
        getActivity().invalidateOptionsMenu();
    }

    /**
     * This method navigates back within the child library browse fragment, popping it when it
     * has no parent data left to show.
     *
     * @return true if a child fragment handled the navigation, false otherwise
     */

    public boolean popChild() {
        // Back goes first to the child browser: if it cannot step up to a parent level it is
        // popped. True is returned whenever a child was on the stack, so the caller does not
        // handle back itself.
        int count = getChildFragmentManager().getBackStackEntryCount();
        if (count > 0) {
            Fragment fragment = getChildFragmentManager().findFragmentByTag("LibraryBrowse");
            if (!((LibraryBrowseFragment) fragment).populateParentData()) {
                getChildFragmentManager().popBackStack();
            }
            return true;
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * This method performs the operation related to library media.
     */

    private void loadLibraryMedia() {
        // Outside selection mode a new adapter gets a copy of itemsList, so filtering the adapter
        // never changes itemsList.
        if (context == null) return;
        if (!selectionFlag) {
            libraryAdapter = new LibraryAdapter(context, new ArrayList<Item>(itemsList), selectionFlag, getChildFragmentManager(), this);
            libraryAdapter.setOnMultipleFilesSelected(this);
            // The grid has 3 columns in portrait and 3 + 2 = 5 in landscape.
            int spancount = 3;
            if (LayoutUtils.isLandScape(context)) {
                spancount += 2;
            }
            GridLayoutManager mLayoutManager = new GridLayoutManager(context, spancount) {
                @Override
                public boolean canScrollVertically() {
                    return true;
                }
            };
            libraryList.setLayoutManager(mLayoutManager);
            libraryList.setAdapter(libraryAdapter);
        } else {
            // In selection mode the existing adapter is kept so the user's selections survive the
            // reload.
            boolean[] selections = libraryAdapter.getSelections();
            if (selections.length == 0) return;
            // The list is swapped only when the count changed; for example, 4 selection slots
            // against 3 loaded items replace the list and apply selection mode again.
            if (itemsList.size() != selections.length) {
                libraryAdapter.setItemList(itemsList);
                setSelectionFlag(true);
            }
        }
    }   // End of method loadLibraryMedia

    public boolean isSelectionFlag() {
        return selectionFlag;
    }

    public void setSelectionFlag(boolean selectionFlag) {
        // Before an adapter exists this does nothing, so the flag keeps its old value and the
        // strip is not touched.
        if (libraryAdapter == null) return;
        if (selectionFlag) {
            selectionStrip.setVisibility(View.VISIBLE);
        } else {
            selectionStrip.setVisibility(View.GONE);
        }
        this.selectionFlag = selectionFlag;
        libraryAdapter.setSelectionFlag(selectionFlag);
        notifyAdapter();
    }

    public void createNewFolder() {
        // With a null item the dialog creates a folder; the new item is added to both itemsList
        // and the adapter's list. This needs a load to have finished, since both lists and the
        // adapter are used without null checks.
        AddFolderDialog addFolderDialog = AddFolderDialog.getInstance(null, new LibraryFolderAdded() {
            @Override
            public void onFolderAdded(Item item) {
                itemsList.add(item);
                libraryAdapter.getItemList().add(item);
                libraryAdapter.setSelectionFlag(false);
                libraryAdapter.refreshAdapter();
                // The empty check hides the placeholder once the first folder is added.
                checkAndSetEmptyLibView();
            }
        });
        addFolderDialog.show(getFragmentManager(), "AddFolderDialog");
    }

    @Override
    public void onMultipleFilesSelected(boolean multipleFilesSelected) {
        if (multipleFilesSelected) {
            // Rename needs exactly one target, so it is disabled while several items are selected.
            renameButton.setEnabled(false);
        } else {
            renameButton.setEnabled(true);
        }
    }

    @Override
    public void onSelectionContainsFolder(boolean selectInclFolder) {
        if (selectInclFolder) {
            // Play only takes media files, so any folder in the selection disables it.
            playButton.setEnabled(false);
        } else {
            playButton.setEnabled(true);
        }
    }

    @Override
    public void onNoFileSelected(boolean noFileSelected) {
        // These callbacks set the same buttons; whichever call comes last decides their state, so
        // a later false here enables play again even after a folder disabled it.
        if (noFileSelected) {
            playButton.setEnabled(false);
            moveButton.setEnabled(false);
            renameButton.setEnabled(false);
            deleteButton.setEnabled(false);
        } else {
            playButton.setEnabled(true);
            moveButton.setEnabled(true);
            renameButton.setEnabled(true);
            deleteButton.setEnabled(true);
        }
    }

    /**
     * This method returns the items currently selected in the library adapter.
     *
     * @return the selected items
     */

    public List<Item> getSelectedItemsList() {
        // Reads the selection from the adapter, so it must only be called after a load has created
        // one.
        return libraryAdapter.getSelectedItemsList();
    }

    public void clearSelectedItemsList() {
        libraryAdapter.clearSelectedItemsList();
    }

    @Override
    public void onBackButtonPressed() {
        // Back only leaves selection mode; when selection mode is off nothing happens here.
        if (selectionFlag) {
            setSelectionFlag(false);
        }
    }

    @Override
    public void onSearchSubmit(String query) {
        // Filtering always starts from the full itemsList, not from what the adapter shows, so a
        // shorter query widens the results again; with no list loaded yet it does nothing.
        if (itemsList != null) {
            ArrayList<Item> filteredItems = new ArrayList<>();
            for (Item item : itemsList) {
                // Titles and the query are both lowercased, so the match ignores case; an empty
                // query matches every item.
                if (item.getTitle().toLowerCase().contains(query.toLowerCase())) {
                    // For example, the query "clip" keeps an item titled "My Clip" and drops one
                    // titled "Trailer".
                    filteredItems.add(item);
                }
            }
            if (libraryAdapter != null && libraryAdapter.getItemList() != null)
                libraryAdapter.filterResults(filteredItems);
        }
    }

    @Override
    public void onSearchClose() {
        if (libraryAdapter != null && libraryAdapter.getItemList() != null) {
            // Closing the search hands the adapter the full loaded list again.
            libraryAdapter.filterResults(itemsList);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_folder:
                ((FileManagerActivity) getActivity()).showVideosFragment();
                break;
            case R.id.tv_add_sample:
                // The listener is removed so repeated taps cannot start a second copy;
                // refreshLibrary puts it back when the reload finishes.
                addSamples.setOnClickListener(null);
                rltEmpty.setVisibility(View.GONE);
                loadSamplesFromAssets();
                break;
            default:
                break;
        }
    }

    private void loadSamplesFromAssets() {
        // The samples are copied and saved off the UI thread, as the files are large; the
        // library reloads once they are in.
        new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                // Default paths point into the app's external files directory; a sample is copied
                // from the assets only when its file is missing, and the path that copy returns is
                // used instead.
                String mechanicPath = context.getExternalFilesDir(null).getAbsolutePath() + "/" + "mechanic_resurrection.mp4";
                String furiousPath = context.getExternalFilesDir(null).getAbsolutePath() + "/" + "the_fate_of_the_furious.mp4";
                if (!new File(context.getExternalFilesDir(null), "mechanic_resurrection.mp4").exists()) {
                    mechanicPath = FileUtils.getInstance().readFileFromAssetsAndWriteToLocal(context, "mechanic_resurrection.mp4");
                }
                if (!new File(context.getExternalFilesDir(null), "the_fate_of_the_furious.mp4").exists()) {
                    furiousPath = FileUtils.getInstance().readFileFromAssetsAndWriteToLocal(context, "the_fate_of_the_furious.mp4");
                }

                // A library record is saved for each sample on every run, whether or not its file
                // was copied this time.
                MediaFile mediaFile = new MediaFile();
                mediaFile.setTitle("Mechanic: Resurrection");
                mediaFile.setLibraryName("Mechanic: Resurrection");
                mediaFile.setPath(Uri.parse(mechanicPath).toString());
                mediaFile.setNetworkMedia(false);
                mediaFile.setLibraryFile(true);
                mediaFile.setType(1);
                mediaFile.save();

                mediaFile = new MediaFile();
                mediaFile.setTitle("The Fate of The Furious");
                mediaFile.setLibraryName("The Fate of The Furious");
                mediaFile.setPath(Uri.parse(furiousPath).toString());
                mediaFile.setNetworkMedia(false);
                mediaFile.setLibraryFile(true);
                mediaFile.setType(1);
                mediaFile.save();
                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                // Reloading shows the new samples and restores the sample link's listener.
                refreshLibrary();
            }
        }.execute();
    }
}
