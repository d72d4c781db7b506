/*
 * Backs the app's RecyclerView lists of folders and media with a shared item list, and carries out
 * the popup-menu actions (open with, share, add to library, play all) and the parse callback for
 * any subclass. Subclasses bind the rows, while this class loads thumbnails through Picasso, sorts
 * the list and refreshes it on the UI thread. Sorting reads the user's folder-first, sort-type and
 * direction preferences, or sorts by access date when forceSortByRecent is set. Sorting and
 * onItemParsed both lock the current list object, so a parse callback cannot walk the list while
 * it is being reordered.
 */
package com.obroria.playerxtreme.presentation.adapters;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.obroria.playerxtreme.Constants;
import com.obroria.playerxtreme.model.bl.PreferenceBL;
import com.obroria.playerxtreme.model.bo.Folder;
import com.obroria.playerxtreme.model.bo.Item;
import com.obroria.playerxtreme.model.bo.MediaFile;
import com.obroria.playerxtreme.model.util.DateUtils;
import com.obroria.playerxtreme.model.util.FileUtils;
import com.obroria.playerxtreme.model.util.LayoutUtils;
import com.obroria.playerxtreme.model.util.MediaUtils;
import com.obroria.playerxtreme.presentation.activities.FileManagerActivity;
import com.obroria.playerxtreme.presentation.interfaces.ItemParseListener;
import com.obroria.playerxtreme.presentation.interfaces.OnItemPopupMenuAction;
import com.obroria.playerxtreme.presentation.interfaces.OnItemTap;
import com.obroria.playerxtreme.presentation.views.RoundedCornersTransformation;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.videolan.medialibrary.media.MediaWrapper;

/**
 * Adapter for the file manager, folders list, video grid view etc
 */
public abstract class BaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements OnItemPopupMenuAction, ItemParseListener{

    /**
     * Null until a setItemList call. Every position-based action indexes this list, so positions
     * must match what the RecyclerView shows.
     */
    protected List<Item> itemList = null;
    protected OnItemTap onItemTap = null;
    /**
     * When true, sortList ignores the preferences and sorts by access date, descending, with no
     * folder-first split.
     */
    protected boolean forceSortByRecent = false;
    /**
     * Used to start activities, to load images and to read preferences. refreshAdapter casts it to
     * FileManagerActivity, so it must be that activity when refreshAdapter is called.
     */
    protected Context context = null;
    private boolean playAllVisibile = false;

    /**
     * Used to get the URI of a video from its path in the android system
     */
    public static String getVideoContentUriFromFilePath(Context context,
                                                        String path) {

        ContentResolver contentResolver = context.getContentResolver();

        String returnVal = null;


        Log.d("first log", "Loading file " + path);

        // Set up the projection (we only need the ID)
        String[] projection = {MediaStore.Video.Media._ID};

        // Match on the file path
        String selection = MediaStore.Video.Media.DATA + " LIKE ?";
        // The path is passed to LIKE with no wildcards added, so it matches its own exact DATA
        // value, but any % or _ inside the path acts as a wildcard.
        String[] selectionArgs = new String[]{path};

        // Query for the ID of the media matching the file path
        Uri queryUri = MediaStore.Video.Media.getContentUri("external");

        Log.d("second log", "videosUri = " + queryUri.toString());


        Cursor cursor = contentResolver.query(queryUri, projection, selection, selectionArgs, null);


        // A null cursor or an empty result leaves returnVal null, so callers get null for files
        // the MediaStore does not know.
        if (cursor != null) {
            if (cursor.moveToFirst()) {

                // We found the ID
                int idColumn = cursor.getColumnIndex(MediaStore.Video.Media._ID);
                long id = cursor.getLong(idColumn);

                Log.d("third log", "Video ID is " + id);

                // Generate the content URI
                if (id != -1) {
                    // The result is the external video content URI followed by the row ID, for
                    // example ID 42 gives that URI plus "/42".
                    Uri videosUri = MediaStore.Video.Media.getContentUri("external");
                    returnVal = videosUri.toString() + "/" + id;
                }

            }
            // The cursor is closed whether or not a row was found.
            cursor.close();
        }
        return returnVal;
    }

    public OnItemTap getOnItemTap() {
        return onItemTap;
    }

    public void setOnItemTap(OnItemTap onItemTap) {
        this.onItemTap = onItemTap;
    }

    /**
     * Returns true only for a non-null list, a position below its size and a non-null entry at
     * that position.
     */
    public boolean isValidItemIndex(int position) {
        return  itemList != null && itemList.size() > position && itemList.get(position) != null;


    }

    @Override
    public void onOpenWith(int position) {
        if (itemList != null)
            if (itemList.get(position) != null) {

                Item item = itemList.get(position);

                File file = new File(item.getPath());

                Intent intent = new Intent();
                intent.setAction(android.content.Intent.ACTION_VIEW);
                if (((MediaFile) item).isAudio())
                    intent.setDataAndType(Uri.fromFile(file), "audio/*");
                else
                    intent.setDataAndType(Uri.fromFile(file), "video/*");
                context.startActivity(intent);
            }
    }


    @Override
    public void onItemParsed(MediaFile file) {

        // Only the first item with a matching ID is refreshed. The lock is the list object itself,
        // so this waits while sort is reordering that same list.
        synchronized (itemList) {
            for (int i = 0; i < itemList.size(); i++) {
                if (file.getId() == itemList.get(i).getId()) {

                    notifyItemChanged(i);
                    break;
                }
            }

        }


    }


    /**
     * Returns the live list, not a copy, so changes made by a caller show up in the adapter.
     */
    public List getItemList() {
        return itemList;
    }

    @SuppressWarnings("unchecked")
    public void setItemList(List<Item> itemList) {
        // Copies the list, so later sorting or clearing does not reorder the caller's list.
        this.itemList = new ArrayList<>(itemList);

    }

    public void setItemList(List<Item> itemList, boolean shallowCopy) {
       // Keeps the caller's list by reference, so in-place sorting here reorders the caller's list
       // too.
       this.itemList = itemList;

    }

    public boolean isForceSortByRecent() {
        return forceSortByRecent;
    }

    public void setForceSortByRecent(boolean forceSortByRecent) {
        this.forceSortByRecent = forceSortByRecent;
    }

    @Override
    public void onAddToLibrary(int position) {
        if (itemList != null)
            if (itemList.get(position) != null) {


                Item item = itemList.get(position);

                // Marks the item as a library file and persists it at once through save.
                item.setLibraryFile(true);
                item.save();

            }
    }

    //Show the thumbnail of the file
    protected void setThumbnail(final ProgressBar pbLoading, MediaFile mediaFile, ImageView ivMediaThumbnail, int placeHolder) {


        // Hides the optional spinner whether Picasso succeeds or fails.
        Callback callBack = new Callback() {
            @Override
            public void onSuccess() {
                if (pbLoading != null) {
                    pbLoading.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError() {
                if (pbLoading != null) {
                    pbLoading.setVisibility(View.GONE);
                }
            }
        };


        // Local media with media info uses the stored thumbnail: an "http" prefix loads it as a
        // URL, anything else loads it as a file path, and an empty or null thumbnail shows the
        // placeholder. Network media tries the OMDb poster, then an http artwork URL, then the
        // placeholder. Everything else gets the placeholder.
        if (mediaFile.getMediaInfo() != null && !mediaFile.isNetworkMedia()) {
            if (mediaFile.getMediaInfo().getThumbnail() != null && !mediaFile.getMediaInfo().getThumbnail().isEmpty()) {
                if (mediaFile.getMediaInfo().getThumbnail().startsWith("http")) {
                    loadImageWithPicasso(false, mediaFile.getMediaInfo().getThumbnail(), placeHolder, ivMediaThumbnail, callBack);
                } else {
                    loadImageWithPicasso(true, mediaFile.getMediaInfo().getThumbnail(), placeHolder, ivMediaThumbnail, callBack);
                }
            } else {
                if (pbLoading != null) {
                    pbLoading.setVisibility(View.GONE);
                }
                ivMediaThumbnail.setImageResource(placeHolder);
            }

        } else if (mediaFile.isNetworkMedia()) {

            // When OMDb info is present, its poster link must be non-null, because isEmpty is
            // called on it directly.
            if (mediaFile.getOmdbInfo() != null && !mediaFile.getOmdbInfo().getPosterLink().isEmpty()) {
                loadImageWithPicasso(false, mediaFile.getOmdbInfo().getPosterLink(), placeHolder, ivMediaThumbnail, callBack);
            } else if (!TextUtils.isEmpty(mediaFile.getArtWorkUrl()) && mediaFile.getArtWorkUrl().startsWith("http")) {
                loadImageWithPicasso(false, mediaFile.getArtWorkUrl(), placeHolder, ivMediaThumbnail, callBack);
            } else {
                ivMediaThumbnail.setImageResource(placeHolder);
            }

            // For network media the spinner is hidden right away, without waiting for the load to
            // finish.
            if (pbLoading != null) {
                pbLoading.setVisibility(View.GONE);
            }


        } else {

            ivMediaThumbnail.setImageResource(placeHolder);
            if (pbLoading != null) {
                pbLoading.setVisibility(View.GONE);
            }
        }


    }

    /**
     * True loads the path as a local File, false loads it as a URL string. Both paths center-crop
     * to a 100 by 70 dp box and round the corners with radius 15.
     */
    public void loadImageWithPicasso(boolean isOffline, String path, int placeHolder, ImageView ivMediaThumbnail, Callback callBack) {

        if (isOffline) {
            Picasso.with(context)
                    .load(new File(path))
                    .centerCrop().resize(Math.round(LayoutUtils.pxFromDp(context, 100)), Math.round(LayoutUtils.pxFromDp(context, 70))).
                    placeholder(placeHolder)
                    .transform(new RoundedCornersTransformation(15, 0))
                    .into(ivMediaThumbnail, callBack);
        } else {
            Picasso.with(context)
                    .load(path)
                    .centerCrop().resize(Math.round(LayoutUtils.pxFromDp(context, 100)), Math.round(LayoutUtils.pxFromDp(context, 70))).
                    placeholder(placeHolder)
                    .transform(new RoundedCornersTransformation(15, 0))
                    .into(ivMediaThumbnail, callBack);
        }
    }


    /**
     * Sorts and then notifies on the UI thread of the FileManagerActivity held in context.
     */
    public void refreshAdapter() {

        ((FileManagerActivity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                sortList();

                notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onShare(int position) {

        MediaFile file = (MediaFile) itemList.get(position);

        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        Uri fileUri = null;
        if (file.isNetworkMedia()) {
            fileUri = Uri.parse(file.getPath());
        } else
            fileUri = FileUtils.convertLocalUri(file.getPath());

        sharingIntent.setType("video/*");

        sharingIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
        context.startActivity(Intent.createChooser(sharingIntent, "Share file using"));

    }

    @Override
    public void onPlayAll(int position) {

        if (isValidItemIndex(position)) {
            // The global playlist is rebuilt in the same order as mList, so index i in both refers
            // to the same media.
            Constants.selectedPlayList = new ArrayList<>();
            ArrayList<MediaWrapper> mList = new ArrayList<>();
            com.obroria.playerxtreme.model.bl.MediaWrapper media;

            MediaFile selectedMedia = (MediaFile) itemList.get(position);

            // Only items of the same kind as the selection (audio or not) are counted. For
            // [folder, video A, audio B, video C] with C selected, A gets index 0 and C gets index
            // 1, so playback starts at 1.
            int selectedMediaPosition = -1;
            int index = 0;
            boolean isAudio = selectedMedia.isAudio();
            for (Item item : itemList) {
                if (item instanceof MediaFile) {
                    if (((MediaFile) item).isAudio() == isAudio) {

                        // When several items share the selected path, the first match decides the
                        // start position.
                        if (selectedMediaPosition == -1 && ((MediaFile) item).getPath().equals(selectedMedia.getPath()))
                            selectedMediaPosition = index;
                        index++;
                        if (((MediaFile) item).isNetworkMedia()) {
                            media = new com.obroria.playerxtreme.model.bl.MediaWrapper(Uri.parse(item.getPath().toString()));

                        } else
                            media = new com.obroria.playerxtreme.model.bl.MediaWrapper(FileUtils.convertLocalUri(item.getPath()));

                        media.setArtworkURL(((MediaFile) item).getArtWorkUrl());
                        // Falls back to the media-info thumbnail when the item has no artwork URL.
                        if (media.getArtworkURL() == null && ((MediaFile) item).getMediaInfo() != null)
                            media.setArtworkURL(((MediaFile) item).getMediaInfo().getThumbnail());
                        media.setDisplayTitle(((MediaFile) item).getTitle());
                        media.setSize(((MediaFile) item).getSize());
                        mList.add(media);
                        Constants.selectedPlayList.add(item);


                    }
                }
            }
            // Start playback at the selected item's index within the filtered list
            MediaUtils.openList(context, mList, selectedMediaPosition);
        }
    }

    public boolean isPlayAllVisible() {
        return playAllVisibile;
    }

    public void setPlayAllVisible(boolean playAllVisibile) {
        this.playAllVisibile = playAllVisibile;
    }

    /**
     * Sorts in place, then posts a full refresh through FileManagerActivity.getInstance, so that
     * instance must exist when this runs.
     */
    public void sortList() {
        PreferenceBL preferenceBl = PreferenceBL.getInstance();

        if (!forceSortByRecent)
            sort(preferenceBl.getFolderFirst(context), preferenceBl.getSortType(context), preferenceBl.getAscending(context));
        else
            sort(false, "access", false);

        FileManagerActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }


    /*   this function sorts the file list according to the preference
     *   loaded in the beginning ie. an Array could be of any of the categories given below depending on user preference
     *   there are different comparers for name, date ,...etc*/
    private void sort(boolean folderFirst, String sortType, boolean ascending) {
        // A null list is left alone. Holding the list lock keeps onItemParsed from scanning it
        // mid-sort.
        if (itemList != null)
            synchronized (itemList) {

                if (folderFirst) {
                    List folders = new ArrayList(),
                            files = new ArrayList();
                    // Items whose type is 0 count as folders. Each group is sorted on its own and
                    // the list is rebuilt with folders first, whatever the sort direction.
                    for (Item ob : itemList)
                        if (ob.getType() == 0)
                            folders.add(ob);
                        else
                            files.add(ob);

                    sort(folders, sortType, ascending);
                    sort(files, sortType, ascending);

                    itemList.clear();
                    itemList.addAll(folders);
                    itemList.addAll(files);
                } else
                    sort(itemList, sortType, ascending);
            }
    }

    /**
     * For each position, scans that slot and every later one and swaps whenever the pair is out of
     * order, so each pass fixes the item at position out. With ascending names [b, a, c], the
     * first pass swaps b and a to give [a, b, c]. Equal items may change their relative order.
     */
    private void sort(List<Item> itemList, String sortType, boolean ascending) {

        for (int out = 0; out < itemList.size(); out++) {
            for (int in = out; in < itemList.size(); in++)

                if (ascending) {
                    if (compare(itemList.get(out), itemList.get(in), sortType))
                        swap(itemList, out, in);
                } else {
                    // Descending swaps when the later item compares greater, so a pair that
                    // compare never orders (folders by size) stays as it is in both directions.
                    if (compare(itemList.get(in), itemList.get(out), sortType))
                        swap(itemList, out, in);
                }
        }


    }

    private void swap(List<Item> itemList, int i1, int i2) {
        Item temp = itemList.get(i1);
        itemList.set(i1, itemList.get(i2));
        itemList.set(i2, temp);
    }

    /**
     * Returns true when v1 ranks above v2. By name, the comparison ignores case. By date, two zero
     * dates fall back to name. By access, negative dates count as never accessed: an accessed item
     * ranks above an unaccessed one, and two unaccessed items fall back to date. Any other sort
     * type compares file size.
     */
    private boolean compare(Item v1, Item v2, String sortType) {
        boolean v1b = true;
        if (sortType.equalsIgnoreCase("name")) {
            int result = v1.getTitle().compareToIgnoreCase(v2.getTitle());
            v1b = result > 0;
        } else if (sortType.equalsIgnoreCase("date")) {
            if (v1.getModifiedDate() == 0 && v2.getModifiedDate() == 0)
                v1b = compare(v1, v2, "name");
            else
                v1b = DateUtils.compareDates(v1.getModifiedDate(), v2.getModifiedDate());
        } else if (sortType.equalsIgnoreCase("access")) {
            if (v1.getAccessDate() < 0 && v2.getAccessDate() < 0)
                v1b = compare(v1, v2, "date");
            else if (v1.getAccessDate() > 0 && v2.getAccessDate() < 0)
                v1b = true;
            else if (v1.getAccessDate() < 0 && v2.getAccessDate() > 0)
                v1b = false;
            else
                v1b = DateUtils.compareDates(v1.getAccessDate(), v2.getAccessDate());
        } else {
            // Folders never rank above anything by size. Every non-folder item reaching this
            // branch must be a MediaFile because of the casts.
            if ((v1 instanceof Folder) || (v2 instanceof Folder))
                v1b = false;
            else {
                double v1Size = ((MediaFile) v1).getFileSize(),
                        v2Size = ((MediaFile) v2).getFileSize();
                v1b = v1Size > v2Size;
            }

        }
        return v1b;
    }


}
