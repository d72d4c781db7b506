/*
 * A RecyclerView adapter that shows folders (MediaGroup) and media files (MediaFile) in one grid.
 * It sorts the shared item list by the user's preferences and opens a MediaListFragment when a
 * folder is tapped or plays the file when a file is tapped. Data flows from itemList through
 * sort() and the view type chosen per item to the holder that binds it, and every list change ends
 * with notifyDataSetChanged posted to the UI thread. A long press builds the popup menu and
 * registers this adapter as its action listener. The popup's callbacks (play, share, add to
 * library) then act on the item at the position they are given.
 */
package com.obroria.playerxtreme.presentation.adapters;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.obroria.playerxtreme.Constants;
import com.obroria.playerxtreme.R;
import com.obroria.playerxtreme.data.DBHandler;
import com.obroria.playerxtreme.model.bl.PreferenceBL;
import com.obroria.playerxtreme.model.bo.Folder;
import com.obroria.playerxtreme.model.bo.Item;
import com.obroria.playerxtreme.model.bo.LibraryFolder;
import com.obroria.playerxtreme.model.bo.MediaFile;
import com.obroria.playerxtreme.model.bo.MediaGroup;
import com.obroria.playerxtreme.model.util.DateUtils;
import com.obroria.playerxtreme.model.util.FileUtils;
import com.obroria.playerxtreme.model.util.MediaUtils;
import com.obroria.playerxtreme.presentation.activities.FileManagerActivity;
import com.obroria.playerxtreme.presentation.fragments.MediaListFragment;
import com.obroria.playerxtreme.presentation.interfaces.OnDataSetChanged;
import com.obroria.playerxtreme.presentation.interfaces.OnItemPopupMenuAction;
import com.obroria.playerxtreme.presentation.interfaces.OnItemTap;
import com.obroria.playerxtreme.presentation.interfaces.OnRecyclerItemClickListener;
import com.obroria.playerxtreme.presentation.views.ItemPopupMenu;

import java.util.ArrayList;
import java.util.List;

import org.videolan.medialibrary.media.MediaWrapper;

public class GridFolderListAdapter extends BlueIconGridAdapter implements OnRecyclerItemClickListener, OnDataSetChanged, OnItemPopupMenuAction {

    private Context context = null;
    private LayoutInflater layoutInflater = null;
    private OnItemTap onItemTap = null;
    FragmentManager childFragmentManager = null;
    /**
     * Read by the long-press menu to decide whether "play all" is shown for folders; files always
     * show it.
     */
    private boolean playAllVisibile = false;
    /**
     * -1 means unset, in which case getMediaLayoutId falls back to the library grid item layout.
     */
    private int mediaLayoutId = -1;
    /**
     * When true, sortList ignores the saved preferences and sorts every item by access date,
     * newest first, with folders mixed among files.
     */
    private boolean forceSortByRecent = false;

    /**
     * Keeps the given list itself, not a copy, so every later sort reorders the caller's list in
     * place.
     */
    public GridFolderListAdapter(Context context, List<Item> itemList, FragmentManager fm) {

        super(context, R.layout.layout_videos_fragment, new Folder());
        this.context = context;
        this.itemList = itemList;
        this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.childFragmentManager = fm;
    }

    /**
     * Looks up the MediaStore id of a video on external storage by matching its DATA column
     * against filePath with a LIKE query. It then returns the content URI string as the table URI
     * plus "/" plus the id. For example, a row with id 42 yields the external video URI followed
     * by "/42". It returns null when the query gives no cursor or no matching row.
     */
    public static String getVideoContentUriFromFilePath(final Context ctx,
                                                        final String filePath) {
        final ContentResolver contentResolver = ctx.getContentResolver();
        Log.d("first log", "Loading file " + filePath);

        // Content URI of the videos on external storage
        final Uri videosUri = MediaStore.Video.Media
                .getContentUri("external");

        Log.d("second log", "videosUri = " + videosUri.toString());

        final String[] projection = {MediaStore.Video.VideoColumns._ID};

        Cursor cursor = contentResolver.query(videosUri, projection,
                MediaStore.Video.VideoColumns.DATA + " LIKE ?", new String[]{filePath},
                null);

        // Return null if we couldn't find it
        if (cursor == null) {
            return null;
        }
        // An empty result still opens a cursor, so it is closed here before returning null.
        if (!cursor.moveToFirst()) {
            cursor.close();
            return null;
        }

        final int columnIndex = cursor
                .getColumnIndex(projection[0]);
        // Only the first matching row is used if several paths match.
        final long videoId = cursor.getLong(columnIndex);

        Log.d("third log", "Video ID is " + videoId);

        cursor.close();

        if (videoId == -1) {
            return null;
        }

        return videosUri + "/" + videoId;
    }

    @Override
    public OnItemTap getOnItemTap() {
        return onItemTap;
    }

    @Override
    public void setOnItemTap(OnItemTap onItemTap) {
        this.onItemTap = onItemTap;
    }

    @Override
    public void DataSetChanged() {
        sortList();
    }

    @Override
    public void sortList() {
        // Folder-first, sort key and direction all come from stored preferences unless the
        // recent-access override is on.
        PreferenceBL preferenceBl = PreferenceBL.getInstance();
        if (!forceSortByRecent) {
            sort(preferenceBl.getFolderFirst(context), preferenceBl.getSortType(context), preferenceBl.getAscending(context));
        } else {
            sort(false, "access", false);
        }
        // The notify is posted through the activity's UI thread so that sortList can be called
        // from a background thread without touching views off the main thread.
        FileManagerActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Sorts under a lock on the list object itself, so other code synchronizing on the same list
     * cannot interleave with the reordering. With folderFirst, folders and everything else are
     * sorted separately and rejoined folders-first. For example, [file b, folder a, file a] by
     * name ascending becomes [folder a, file a, file b].
     */
    protected void sort(boolean folderFirst, String sortBy, boolean ascending) {

        if (itemList != null) {
            synchronized (itemList) {
                if (folderFirst) {
                    ArrayList<Item> tempFolderList = new ArrayList<Item>();
                    ArrayList<Item> tempMediaList = new ArrayList<Item>();
                    // split lists
                    for (Item item : itemList) {
                        if (item instanceof MediaGroup) {
                            tempFolderList.add(item);
                        } else
                            tempMediaList.add(item);
                    }

                    sort(tempFolderList, sortBy, ascending);
                    sort(tempMediaList, sortBy, ascending);
                    // The list is cleared and refilled rather than replaced, so the same object
                    // (and the caller's reference to it) keeps the new order.
                    itemList.clear();
                    itemList.addAll(tempFolderList);
                    itemList.addAll(tempMediaList);

                } else {
                    sort(itemList, sortBy, ascending);
                }
            }
        }
    }

    @Override
    public void folderScanComplete() {

    }

    @Override
    public void rootScanComplete() {

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = null;
        View view = null;
        // The view type from getItemViewType picks the layout: 0 for a folder, anything else for a
        // media file.
        if (viewType == 0) {

            view = layoutInflater.inflate(R.layout.layout_folder_network_browser_grid, parent, false);

            vh = new FolderItemViewHolder(view);
            resizeItem(view, true);
        } else {

            view = layoutInflater.inflate(R.layout.layout_media_network_browser, parent, false);
            vh = new MediaItemViewHolder(view);
            resizeItem(view, true);
        }

        // The inflated layouts' own background is cleared so the grid behind shows through.
        view.setBackgroundColor(Color.TRANSPARENT);
        return vh;

    }

    @Override
    public int getItemViewType(int position) {
        // The type is derived from the item's class and must agree with the casts in
        // onBindViewHolder.
        Item item = itemList.get(position);

        if (item instanceof MediaGroup) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vhl, int i) {


        // The holder class decides the cast, which is sound only while the item at i is still the
        // same kind as when its view type was computed.
        if (vhl instanceof FolderItemViewHolder) {
            FolderItemViewHolder vh = (FolderItemViewHolder) vhl;
            vh.setContent((MediaGroup) itemList.get(i), i);
        } else {

            MediaItemViewHolder vh = (MediaItemViewHolder) vhl;
            vh.setContent((MediaFile) itemList.get(i), i);
        }
    }


    @Override
    public int getItemCount() {
        // A null list is shown as an empty grid.
        return itemList != null ? itemList.size() : 0;
    }

    @Override
    public void refreshAdapter() {
        ((FileManagerActivity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sortList();
                notifyDataSetChanged();
            }
        });

    }


    /**
     * Exchange sort that reorders the list in place. Each slot i is compared against every later
     * slot j, and the pair is swapped when it is out of order. The cost is O(n²) comparisons, for
     * example 100 items give 5050 compare calls. In descending order the pair is swapped when the
     * later item compares greater, so a pair that compare never orders (folders by size) stays.
     */
    private void sort(List<Item> list, String sortBy, boolean ascending) {

        for (int i = 0; i < list.size(); i++) {

            for (int j = i; j < list.size(); j++) {

                // isGreater means list[i] belongs after list[j] in ascending order.
                boolean isGreater = compare(list.get(i), list.get(j), sortBy);

                if (ascending && isGreater) {
                    swap(list, i, j);
                } else if (!ascending && compare(list.get(j), list.get(i), sortBy)) {
                    swap(list, i, j);
                }
            }
        }

    }

    private void swap(List<Item> list, int i, int j) {

        Item temp = list.get(i);
        list.set(i, list.get(j));
        list.set(j, temp);

    }

    /**
     * Returns true when itemA should come after itemB in ascending order. Keys are "name"
     * (case-insensitive title), "date" (modified date), "access" (access date) and any other
     * value, which compares file size.
     */
    private boolean compare(Item itemA, Item itemB, String sortBy) {


        // This default is overwritten on every branch below.
        boolean status = true;

        if (sortBy.equalsIgnoreCase("name")) {

            if (itemA.getTitle().compareToIgnoreCase(itemB.getTitle()) > 0) {
                status = true;
            } else {
                status = false;
            }
        } else if (sortBy.equalsIgnoreCase("date")) {

            // When neither item has a modified date (both 0), the title decides instead.
            if (itemA.getModifiedDate() == 0 && itemB.getModifiedDate() == 0) {
                status = compare(itemA, itemB, "name");
            } else
                status = DateUtils.compareDates(itemA.getModifiedDate(), itemB.getModifiedDate());
        } else if (sortBy.equalsIgnoreCase("access")) {

            // Both access dates negative falls back to the date rule. A positive date ranks after
            // a negative one, and the reverse is false. All other pairs, including those where
            // either date is exactly 0, go to DateUtils.compareDates.
            if (itemA.getAccessDate() < 0 && itemB.getAccessDate() < 0) {
                status = compare(itemA, itemB, "date");
            } else if (itemA.getAccessDate() > 0 && itemB.getAccessDate() < 0) {
                status = true;
            } else if (itemA.getAccessDate() < 0 && itemB.getAccessDate() > 0) {
                status = false;
            } else
                status = DateUtils.compareDates(itemA.getAccessDate(), itemB.getAccessDate());
        } else {

            // Any pair involving a folder returns false, so in size order folders never swap with
            // anything.
            if (itemA instanceof MediaGroup || itemB instanceof MediaGroup) {
                status = false;
            } else {

                // Every item that is not a MediaGroup is cast to MediaFile here, so another Item
                // subtype would throw ClassCastException.
                double fileSizeA = ((MediaFile) itemA).getFileSize();
                double fileSizeB = ((MediaFile) itemB).getFileSize();

                if (fileSizeA > fileSizeB) {
                    status = true;
                } else {
                    status = false;
                }
            }

        }

        return status;


    }

    @Override
    public boolean isForceSortByRecent() {
        return forceSortByRecent;
    }

    @Override
    public void setForceSortByRecent(boolean forceSortByRecent) {
        this.forceSortByRecent = forceSortByRecent;
    }

    private void notifySuper() {
        super.notifyDataSetChanged();
    }

    @Override
    public List<Item> getItemList() {
        return itemList;
    }

    @Override
    public void setItemList(List<Item> itemList) {
        // Copies the list, so later sorts do not reorder the caller's list.
        this.itemList = new ArrayList<Item>(itemList);
    }

    @Override
    public void setItemList(List<Item> itemList, boolean shallowCopy) {
        // Keeps the caller's list itself, so sorting reorders it in place.
        this.itemList = itemList;
    }

    @Override
    public void onRecyclerItemClick(int position) {
        // A folder tap adds a MediaListFragment into rlt_videos_content with slide and fade
        // animations. Its tag and back-stack name are "MediaList" plus the group name, so Back
        // pops it. A file tap plays the file directly.
        if (isValidItemIndex(position)) {

            if (itemList.get(position) instanceof MediaGroup) {
                childFragmentManager.beginTransaction().setCustomAnimations(R.anim.anim_fade_in_slide, R.anim.stay, R.anim.stay, R.anim.anim_fade_out_slide).add(R.id.rlt_videos_content, MediaListFragment.newInstance((MediaGroup) itemList.get(position), childFragmentManager), "MediaList" + ((MediaGroup) itemList.get(position)).getGroupName()).addToBackStack("MediaList" + ((MediaGroup) itemList.get(position)).getGroupName()).commit();
            } else {
                playMediaFile(itemList.get(position));
            }
        }
    }

    @Override
    public boolean isValidItemIndex(int position) {
        // Rejects a null list, a position at or past the end, and a null slot.
        return itemList != null && itemList.size() > position && itemList.get(position) != null;
    }

    @Override
    public void onRecyclerItemLongClick(View view) {
        // The tapped view's tag carries the item position used both here and by the menu
        // callbacks.
        Log.w("ItemListAdapter", "onRecyclerItemLongClick");
        ItemPopupMenu itemPopupMenu = ItemPopupMenu.getInstance();
        itemPopupMenu.initializePopupMenu(context, R.menu.item_popup_menu, view, 1);
        Item item = getPressedItem(view.getTag());

        if (item instanceof MediaGroup) {
            itemPopupMenu.setPlayAllVisibility(isPlayAllVisible());
            itemPopupMenu.setAddToLibraryVisibility(true);
            itemPopupMenu.setRemoveFromLibraryVisibility(false);
            itemPopupMenu.setFolderPopupMenuItems();
            // The folder named "Recently Played" never offers "add to library", even though it was
            // just made visible above.
            if (item != null && item instanceof MediaGroup && ((MediaGroup) item).getGroupName().equalsIgnoreCase("Recently Played")) {
                MenuItem libraryMenu = ItemPopupMenu.getPopUpMenu().getMenu().findItem(R.id.action_add_to_library);

                if (libraryMenu != null) {
                    libraryMenu.setVisible(false);
                }
            }
        }

        if (item instanceof MediaFile) {
            itemPopupMenu.setPlayAllVisibility(true);
            itemPopupMenu.setAddToLibraryVisibility(true);
            itemPopupMenu.setOpenFolderVisibility(false);
            itemPopupMenu.setRemoveFromLibraryVisibility(false);
        }

        itemPopupMenu.showPopupMenu();
        // The listener is set after showing, so menu choices come back to onPlay, onShare and the
        // other callbacks of this adapter.
        itemPopupMenu.setOnItemPopupMenuAction(this);
    }

    public Item getPressedItem(Object tag) {

        // The tag's string form is parsed as an index. A non-numeric tag throws
        // NumberFormatException, and a null tag gives null.
        return (tag != null) ? itemList.get(Integer.parseInt(tag.toString())) : null;
    }

    @Override
    public void onFolderOpen(int position) {
        onRecyclerItemClick(position);
    }

    @Override
    public void onOpenWith(int position) {
        super.onOpenWith(position);
    }

    @Override
    public void onPlay(int position) {
        // A folder plays as a list of all its media, and anything else plays alone.
        if (itemList.get(position) instanceof MediaGroup) {
            MediaGroup selectedGroup = (MediaGroup) itemList.get(position);
            ArrayList<MediaFile> mediaArray = new ArrayList<MediaFile>(selectedGroup.getAllMedia());

            // Replaces the shared static playlist, so the playback side sees exactly the files
            // queued here, in the same order as mediaWraperList.
            Constants.selectedPlayList = new ArrayList<Item>();
            ArrayList<MediaWrapper> mediaWraperList = new ArrayList<MediaWrapper>();

            for (Item item : mediaArray) {
                if (item instanceof MediaFile) {
                    com.obroria.playerxtreme.model.bl.MediaWrapper mediaWrapper = new com.obroria.playerxtreme.model.bl.MediaWrapper(FileUtils.convertLocalUri(item.getPath()));
                    mediaWrapper.setArtworkURL(((MediaFile) item).getArtWorkUrl());
                    // The artwork URL falls back to the media info's thumbnail when the file has
                    // none.
                    if (mediaWrapper.getArtworkURL() == null && ((MediaFile) item).getMediaInfo() != null) {
                        mediaWrapper.setArtworkURL(((MediaFile) item).getMediaInfo().getThumbnail());
                    }
                    mediaWrapper.setDisplayTitle(((MediaFile) item).getTitle());
                    mediaWrapper.setSize(((MediaFile) item).getSize());
                    mediaWraperList.add(mediaWrapper);
                    Constants.selectedPlayList.add(item);
                }
            }

            // Playback starts at the first file of the folder.
            MediaUtils.openList(context, mediaWraperList, 0);
        } else {
            playMediaFile(itemList.get(position));
        }
    }

    public void playMediaFile(Item item) {
        // Casts to MediaFile, so it must only be given files, never folders.
        com.obroria.playerxtreme.model.bl.MediaWrapper mediaWrapper = new com.obroria.playerxtreme.model.bl.MediaWrapper(FileUtils.convertLocalUri(item.getPath()));
        mediaWrapper.setArtworkURL(((MediaFile) item).getArtWorkUrl());
        if (mediaWrapper.getArtworkURL() == null && ((MediaFile) item).getMediaInfo() != null) {
            mediaWrapper.setArtworkURL(((MediaFile) item).getMediaInfo().getThumbnail());
        }
        mediaWrapper.setDisplayTitle(((MediaFile) item).getTitle());
        mediaWrapper.setSize(((MediaFile) item).getSize());
        MediaUtils.openMedia(context, mediaWrapper);
    }

    @Override
    public void onAddToLibrary(int position) {

        if (isValidItemIndex(position)) {

            if (itemList.get(position) instanceof MediaGroup) {

                LibraryFolder libraryFolder = new LibraryFolder(((MediaGroup) itemList.get(position)).getGroupName(), ((MediaGroup) itemList.get(position)).getPath());

                // A false return from saveLibraryFolder is reported to the user as the folder
                // already being in the library.
                if (DBHandler.getInstance().saveLibraryFolder(libraryFolder)) {
                    Toast.makeText(context, "Folder Added to Library", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "Folder Already exists in Library", Toast.LENGTH_SHORT).show();
                }
            } else {
                MediaFile mediaFile = (MediaFile) itemList.get(position);
                // A file is flagged as a library file and persisted through its own save rather
                // than through DBHandler.
                mediaFile.setLibraryFile(true);
                mediaFile.save();
            }
        }
    }

    @Override
    public void onRemoveFromLibrary(int position) {

    }

    @Override
    public void onPlayAll(int position) {
        super.onPlayAll(position);
    }

    @Override
    public void onShare(int position) {
        // Casts to MediaFile, so sharing must only be offered for files.
        MediaFile mediaFile = (MediaFile) itemList.get(position);

        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        Uri newPath = null;

        // Network media are shared by their path parsed as a URI, while local paths go through
        // FileUtils.convertLocalUri.
        if (mediaFile.isNetworkMedia()) {
            newPath = Uri.parse(mediaFile.getPath());
        } else {
            newPath = FileUtils.convertLocalUri(mediaFile.getPath());
        }
        sharingIntent.setType("video/*");
        sharingIntent.putExtra(Intent.EXTRA_STREAM, newPath);
        context.startActivity(Intent.createChooser(sharingIntent, "Share file using"));
    }

    @Override
    public boolean isPlayAllVisible() {
        return playAllVisibile;
    }

    @Override
    public void setPlayAllVisible(boolean playAllVisible) {
        this.playAllVisibile = playAllVisible;
    }

    public int getMediaLayoutId() {
        // Returns the layout set with setMediaLayoutId, or the library media grid item layout
        // while it is still -1.
        return mediaLayoutId != -1 ? mediaLayoutId : R.layout.layout_library_media_grid_item;
    }

    public void setMediaLayoutId(int mediaLayoutId) {
        this.mediaLayoutId = mediaLayoutId;
    }
}
