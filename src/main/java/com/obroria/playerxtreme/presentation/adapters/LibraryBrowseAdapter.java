/*
 * Feeds a RecyclerView grid that browses one library folder. It copies the folder's items, sorts
 * them by saved preferences, and binds folders and media files to two cell types sized to about a
 * third of the device width. Taps go through onRecyclerItemClick, which plays audio directly and
 * hands folders and other media to the OnItemTap listener. Long presses open the shared
 * ItemPopupMenu, whose actions call back here to play a folder's media or remove items from the
 * library database. Media cells start parsing with this adapter as listener, so onItemParsed
 * refreshes the matching row, while folder cells cycle blurred thumbnails of their contents on a
 * per-cell Handler.
 */
package com.obroria.playerxtreme.presentation.adapters;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obroria.playerxtreme.Constants;
import com.obroria.playerxtreme.R;
import com.obroria.playerxtreme.data.DBHandler;
import com.obroria.playerxtreme.model.bl.CodeUtils;
import com.obroria.playerxtreme.model.bl.PreferenceBL;
import com.obroria.playerxtreme.model.bo.Folder;
import com.obroria.playerxtreme.model.bo.Item;
import com.obroria.playerxtreme.model.bo.LibraryFolder;
import com.obroria.playerxtreme.model.bo.MediaFile;
import com.obroria.playerxtreme.model.bo.MediaInfo;
import com.obroria.playerxtreme.model.util.DateUtils;
import com.obroria.playerxtreme.model.util.FileUtils;
import com.obroria.playerxtreme.model.util.LayoutUtils;
import com.obroria.playerxtreme.model.util.MediaUtils;
import com.obroria.playerxtreme.presentation.activities.FileManagerActivity;
import com.obroria.playerxtreme.presentation.interfaces.ItemParseListener;
import com.obroria.playerxtreme.presentation.interfaces.OnDataSetChanged;
import com.obroria.playerxtreme.presentation.interfaces.OnItemPopupMenuAction;
import com.obroria.playerxtreme.presentation.interfaces.OnItemTap;
import com.obroria.playerxtreme.presentation.interfaces.OnRecyclerItemClickListener;
import com.obroria.playerxtreme.presentation.views.ItemPopupMenu;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.wasabeef.blurry.Blurry;

import lecho.lib.hellocharts.model.PieChartData;
import lecho.lib.hellocharts.model.SliceValue;
import lecho.lib.hellocharts.view.PieChartView;

import org.videolan.medialibrary.media.MediaWrapper;

public class LibraryBrowseAdapter extends BaseAdapter implements OnItemPopupMenuAction, OnRecyclerItemClickListener, OnDataSetChanged, ItemParseListener {

    /**
     * Two view types: 0 for Folder cells and 1 for every other item, matching getItemViewType and
     * onCreateViewHolder.
     */
    private static final int VIEW_TYPE_COUNT = 2;
    private LayoutInflater layoutInflater = null;
    /**
     * The rows the grid shows. Indexes here are the adapter positions used by clicks, popup
     * actions and onItemParsed, and the sort methods and onItemParsed lock on this list object.
     */
    private List<Item> itemList = null;
    /**
     * The folder whose items DataSetChanged copies into itemList; clearList replaces it.
     */
    private Folder currentFolder = null;
    /**
     * Receives folder and media taps. onRecyclerItemClick calls it without a null check, so it
     * must be set before the first tap on a folder or non-audio file.
     */
    private OnItemTap onItemTap = null;

    /**
     * Adapter for initializing Grid view
     *
     * @param context       Application context
     * @param currentFolder Current folder
     */
    public LibraryBrowseAdapter(Context context, Folder currentFolder) {
        this.context = context;
        // A copy, so sorting and removals here leave the folder's own item list untouched.
        this.itemList = new ArrayList<>(currentFolder.getItemsList());
        this.currentFolder = currentFolder;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        // Rebuilds from the folder's current items, which drops any removal made only in itemList,
        // then sorts and refreshes.
        this.itemList = new ArrayList<>(currentFolder.getItemsList());
        sortList();
    }


    @Override
    public void sortList() {
        // Preferences choose grouping (items of type 0 first), the sort key passed to compare, and
        // the direction.
        PreferenceBL preferenceBl = PreferenceBL.getInstance();
        sort(preferenceBl.getFolderFirst(context), preferenceBl.getSortType(context),
                preferenceBl.getAscending(context));

        // The sort runs on the calling thread, but the change notification is posted to the file
        // manager activity's UI thread, so this can be called from background callbacks.
        FileManagerActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                notifyDataSetChanged();
            }
        });
    }

    @Override
    public void folderScanComplete() {

    }

    @Override
    public void rootScanComplete() {

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        RecyclerView.ViewHolder holder;
        View v;
        // Type 0 gets the folder layout and anything else the media layout; both are resized so
        // every cell has the same size.
        if (viewType == 0) {
            v = layoutInflater.inflate(R.layout.layout_library_grid_folder_item, parent, false);
            holder = new FolderItemViewHolder(v);
            resizeItem(v);
        } else {
            v = layoutInflater.inflate(R.layout.layout_library_grid_media_item, parent, false);
            holder = new MediaItemViewHolder(v, context);
            resizeItem(v);
        }
        v.setBackgroundColor(Color.TRANSPARENT);
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The holder type decides the cast, so the item at position must be a Folder for a folder
        // holder and a MediaFile otherwise, or the cast throws. selectionFlag is always false
        // here, so selection boxes stay hidden and the name touch handler is installed.
        if (holder instanceof FolderItemViewHolder) {
            FolderItemViewHolder folderItemViewHolder = (FolderItemViewHolder) holder;
            folderItemViewHolder.setContent((Folder) itemList.get(position), position, false);
        } else {
            MediaItemViewHolder mediaHolder = (MediaItemViewHolder) holder;
            mediaHolder.setContent((MediaFile) itemList.get(position), position, false);
        }
    }

    /**
     * Slides the view from its place to 100 pixels lower over 400 ms; TranslateAnimation takes
     * from-x, to-x, from-y, to-y.
     */
    private void setTranslateAnimation(View view) {
        TranslateAnimation anim = new TranslateAnimation(0, 0, 0, 100);
        anim.setDuration(400);
        view.startAnimation(anim);

    }

    @Override
    public int getItemViewType(int position) {
        // Positions past the end report type 0 instead of reading the list.
        if (position < itemList.size()) {
            Item item = itemList.get(position);
            if (item instanceof Folder) {
                return 0;
            }
            return 1;
        }
        return 0;
    }

    @Override
    public int getItemCount() {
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

    public void clearList(Folder folder) {
        // The next DataSetChanged reads from this folder. The list is emptied in place, so any
        // caller sharing it sees it empty too.
        currentFolder = folder;
        if (itemList != null) {
            itemList.clear();
        }
    }

    @Override
    public List<Item> getItemList() {
        return itemList;
    }

    @Override
    public void setItemList(List<Item> itemList) {
        // Copies, so later changes to the caller's list do not reach the grid.
        this.itemList = new ArrayList<>(itemList);
    }

    @Override
    public void setItemList(List<Item> itemList, boolean shallowCopy) {
        // Stores the caller's list itself, so sorting and removals here change that list too; the
        // flag value is not read.
        this.itemList = itemList;
    }

    @Override
    public void onItemParsed(final MediaFile item) {
        // Locks the same list object as sort, so a parse callback does not scan while the order is
        // being rebuilt.
        synchronized (itemList) {
            for (int index = 0; index < itemList.size(); index++) {
                // Ids compare with equals, and a null id matches only a null id. Only the first
                // matching row is refreshed, so two rows with null ids refresh only the earlier
                // one.
                if (item.getId() == null ? itemList.get(index).getId() == null
                        : item.getId().equals(itemList.get(index).getId())) {
                    notifyItemChanged(index);
                    break;
                }
            }
        }
    }

    @Override
    public void onRecyclerItemClick(int position) {

        if (isValidItemIndex(position)) {
            // Only items with an id get the access time stored, which feeds the "access" sort key.
            if (itemList.get(position).getId() != null) {
                itemList.get(position).setAccessDate(new Date().getTime());
                itemList.get(position).save();
            }

            // Folders and non-audio media both end at the OnItemTap listener.
            if (itemList.get(position) instanceof Folder) {
                onItemTap.onFolderTap((Folder) itemList.get(position));
            } else {
                // Audio skips the listener and the last-played preference and opens a one-item
                // play list directly.
                if (((MediaFile) itemList.get(position)).isAudio()) {
                    playAudioFile(((MediaFile) itemList.get(position)));
                    return;
                }
                // Last played is recorded only for media with an id that are not network media.
                if (itemList.get(position).getId() != null && !((MediaFile) itemList.get(position)).isNetworkMedia()) {
                    PreferenceBL.getInstance().setLastPlayedFile(context, itemList.get(position).getId());
                }
                onItemTap.onMediaFileTap((MediaFile) itemList.get(position));
            }
        }
    }

    public void playAudioFile(MediaFile item) {

        // Constants.selectedPlayList is replaced with just this file, matching the single-entry
        // list opened below.
        Constants.selectedPlayList = new ArrayList<>();
        final ArrayList<MediaWrapper> mediaList = new ArrayList<>();

        Constants.selectedPlayList.add(item);
        final com.obroria.playerxtreme.model.bl.MediaWrapper mediaWraper;
        // Network media keep their path as a parsed URI; local paths go through
        // FileUtils.convertLocalUri.
        if (item.isNetworkMedia()) {
            mediaWraper = new com.obroria.playerxtreme.model.bl.MediaWrapper(Uri.parse(item.getPath().toString()));
        } else {
            mediaWraper = new com.obroria.playerxtreme.model.bl.MediaWrapper(FileUtils.convertLocalUri(item.getPath()));
        }

        mediaWraper.setArtworkURL(item.getArtWorkUrl());
        // Artwork falls back to the media info thumbnail when no artwork URL is set.
        if (mediaWraper.getArtworkURL() == null && item.getMediaInfo() != null) {
            mediaWraper.setArtworkURL(item.getMediaInfo().getThumbnail());
        }
        mediaWraper.setDisplayTitle(item.getTitle());
        mediaWraper.setSize(item.getSize());
        mediaList.add(mediaWraper);
        // Starts playback at index 0, the only entry.
        MediaUtils.openList(context, mediaList, 0);
    }

    @Override
    public boolean isValidItemIndex(int index) {

        // True only when index is below the size and that slot holds an item.
        return itemList != null && itemList.size() > index && itemList.get(index) != null;
    }

    @Override
    public void onRecyclerItemLongClick(View view) {


        Log.w("LibraryBrowseAdapter", "onRecyclerItemLongClick");

        // The position comes from the view tag set by the holders' long-click listeners: the
        // thumbnail view for media cells and the root for folder cells.
        int position = Integer.parseInt(view.getTag().toString());
        Item item = itemList.get(position);
        ItemPopupMenu itemPopupMenu = ItemPopupMenu.getInstance();
        // The popup is a shared instance, set up with this view as its anchor each time.
        itemPopupMenu.initializePopupMenu(context, R.menu.item_popup_menu, view, 1);
        itemPopupMenu.setFolderPopupMenuItems();
        itemPopupMenu.setAddToLibraryVisibility(false);

        // Remove-from-library shows for a folder whose parent path starts with "virtual", hides
        // for other items whose virtual parent id is -1, and shows otherwise.
        if (item instanceof Folder && ((Folder) item).getParentItem() != null && ((Folder) item).getParentItem().getPath().startsWith("virtual")) {
            itemPopupMenu.setRemoveFromLibraryVisibility(true);
        } else if (item.getVirtualParentID() == -1) {

            itemPopupMenu.setRemoveFromLibraryVisibility(false);
        } else {

            itemPopupMenu.setRemoveFromLibraryVisibility(true);
        }
        itemPopupMenu.showPopupMenu();
        // Menu actions call back into this adapter with the item's position.
        itemPopupMenu.setOnItemPopupMenuAction(this);
    }

    @Override
    public void onFolderOpen(int position) {
        // Opening from the popup takes the same path as a tap.
        onRecyclerItemClick(position);
    }

    @Override
    public void onOpenWith(int position) {

    }

    @Override
    public void onPlayAll(int position) {

    }

    @Override
    public void onPlay(int position) {
        // Folders play all their media; anything else behaves like a tap.
        if (itemList.get(position) instanceof Folder) {
            List<Item> folderList = new ArrayList<>();
            Folder foldItem = ((Folder) itemList.get(position));

            // Paths starting with "virtual" are read as library folders by id; other folders are
            // read from the database by file path.
            if (foldItem.getPath().startsWith("virtual")) {
                folderList = DBHandler.getInstance().getAllLibraryMediaFiles(((Folder) itemList.get(position)).getId());
            } else {
                folderList = DBHandler.getInstance().getAllMedia(context, ((Folder) itemList.get(position)).getPath());
            }


            // An empty folder returns before Constants.selectedPlayList is replaced, so the
            // previous playlist stays in place.
            if (folderList.size() == 0) {
                return;
            }
            Constants.selectedPlayList = new ArrayList<>();
            final ArrayList<MediaWrapper> mediaList = new ArrayList<>();
            com.obroria.playerxtreme.model.bl.MediaWrapper mediaWraper = null;

            // Every entry is cast to MediaFile and added to mediaList and selectedPlayList in the
            // same order, so both lists line up by index. Three files give three entries in each,
            // with playback starting at the first.
            for (Item item : folderList) {
                mediaWraper = new com.obroria.playerxtreme.model.bl.MediaWrapper(FileUtils.convertLocalUri(item.getPath()));
                mediaWraper.setArtworkURL(((MediaFile) item).getArtWorkUrl());
                if (mediaWraper.getArtworkURL() == null && ((MediaFile) item).getMediaInfo() != null) {
                    mediaWraper.setArtworkURL(((MediaFile) item).getMediaInfo().getThumbnail());
                }
                mediaWraper.setDisplayTitle(((MediaFile) item).getTitle());
                mediaWraper.setSize(((MediaFile) item).getSize());
                mediaList.add(mediaWraper);
                Constants.selectedPlayList.add(item);
            }
            MediaUtils.openList(context, mediaList, 0);

        } else {
            onRecyclerItemClick(position);
        }
    }

    @Override
    public void onShare(int position) {

    }

    @Override
    public void onRemoveFromLibrary(int position) {
        if (itemList != null && itemList.get(position) != null) {
            Item mediaItem = itemList.get(position);
            // A LibraryFolder is deleted from storage, and a virtual one first has its contents
            // unlinked. Other items stay in storage but lose the library flag and any virtual
            // parent.
            if (mediaItem instanceof LibraryFolder) {
                if (!mediaItem.getPath().startsWith("virtual")) {
                    ((LibraryFolder) mediaItem).delete();
                    itemList.remove(position);
                } else {
                    removeAllChildrenFromFolder(((LibraryFolder) mediaItem));
                    ((LibraryFolder) mediaItem).delete();
                    itemList.remove(position);
                }
            } else {
                mediaItem.setLibraryFile(false);
                mediaItem.setVirtualParentID(-1);
                mediaItem.save();
                itemList.remove(position);
            }
            // A full refresh, since every position after the removed one shifts down by one.
            notifyDataSetChanged();
        }
    }

    /**
     * Walks a virtual folder tree depth-first: media listed under it are unflagged and detached,
     * virtual subfolders recurse, other subfolders are deleted, and last the folder itself is
     * deleted.
     */
    public void removeAllChildrenFromFolder(LibraryFolder item) {

        List<LibraryFolder> folderList = DBHandler.getInstance().getAllContainedFolders(item.getId());
        List<MediaFile> mediaFiles = DBHandler.getInstance().getAllLibraryMediaFiles(item.getId());

        for (int i = 0; i < mediaFiles.size(); i++) {
            mediaFiles.get(i).setLibraryFile(false);
            mediaFiles.get(i).setVirtualParentID(-1);
            mediaFiles.get(i).save();
        }

        for (int i = 0; i < folderList.size(); i++) {
            if (folderList.get(i).getPath().startsWith("virtual")) {
                removeAllChildrenFromFolder(folderList.get(i));
            } else {
                folderList.get(i).delete();
            }
        }
        item.delete();
    }

    @Override
    public void onAddToLibrary(int position) {

    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // A folder cell shown again, also from the list's cache without a new bind, restarts the
        // rotation that ended when it left the screen.
        if (holder instanceof FolderItemViewHolder) {
            FolderItemViewHolder folderHolder = (FolderItemViewHolder) holder;
            // Removing first keeps at most one pending rotation step per cell, so a cell that is
            // bound and then attached does not run two rotations.
            folderHolder.folderThumbHandler.removeCallbacks(folderHolder.changFolderThumbnail);
            folderHolder.folderThumbHandler.postDelayed(folderHolder.changFolderThumbnail, 2000);
        }
    }

    private void blurImage(final Bitmap bitmap, final Blurry.ImageComposer.ImageComposerListener listener) {
        // blur the bitmap after a short delay
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Radius 4 with sampling 6; the blurred result goes to the listener asynchronously
                // instead of onto a view.
                Blurry.with(context)
                        .radius(4)
                        .sampling(6)
                        .animate()
                        .async(listener)
                        .onto(context, bitmap);
            }
        }, 100);
    }

    /*
      Size the item to a third of the device width with a 2:3 aspect ratio.
     */
    private void resizeItem(View convertView) {
        float height = 0;
        float width = 0;

        // Both branches give the same size. If getDeviceWidthInPercent returns 360, height is
        // floor(360 × 1.5) = 540 and the cell is 360 × 540.
        if (LayoutUtils.isTablet(context)) {
            width = LayoutUtils.getDeviceWidthInPercent(context, 33.34f);
            height = (float) Math.floor(width * 1.5f);
        } else {
            width = LayoutUtils.getDeviceWidthInPercent(context, 33.34f);
            height = (float) Math.floor(width * 1.5f);
        }

        convertView.setLayoutParams(new FrameLayout.LayoutParams(Math.round(width), Math.round(height)));
    }

    protected void sort(boolean folderFirst, String sortBy, boolean ascending) {
        // Locks itemList so onItemParsed cannot walk it while it is cleared and refilled.
        synchronized (itemList) {
            if (folderFirst) {
                ArrayList<Item> folders = new ArrayList<>();
                ArrayList<Item> others = new ArrayList<>();
                for (Item item : itemList) {
                    // Items whose getType() is 0 form the first group. Each group is sorted on its
                    // own and then written back into the same list object, so anyone holding that
                    // list sees the new order.
                    if (item.getType() == 0) {
                        folders.add(item);
                    } else {
                        others.add(item);
                    }
                }

                sort(folders, sortBy, ascending);
                sort(others, sortBy, ascending);

                itemList.clear();

                itemList.addAll(folders);
                itemList.addAll(others);
            } else {
                sort(itemList, sortBy, ascending);
            }
        }
    }

    /**
     * Swap-based O(n^2) sort. For each i, every later j that compares "before" i is swapped into
     * slot i. Descending order swaps when j compares greater than i, so a pair that compare
     * never orders (folders by size) stays as it is.
     */
    private void sort(List<Item> list, String sortBy, boolean ascending) {
        // Trace, ascending by name on [c, a, b]: at i=0, j=1 finds c after a and swaps to [a, c,
        // b]; j=2 compares a with b and leaves it. At i=1, j=2 finds c after b and swaps to [a, b,
        // c].
        for (int i = 0; i < list.size(); i++) {
            for (int j = i; j < list.size(); j++) {
                boolean greaterValueFlag = compare(list.get(i), list.get(j), sortBy);
                if (ascending && greaterValueFlag) {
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
     * Returns true when first should come after second in ascending order. An unknown sortBy value
     * means size.
     */
    private boolean compare(final Item first, Item second, String sortBy) {
        boolean valueFlag = true;
        // Names compare case-insensitively: "apple" against "Banana" gives a negative result, so
        // false and apple stays first.
        if (sortBy.equalsIgnoreCase("name")) {
            int output = first.getTitle().compareToIgnoreCase(second.getTitle());
            valueFlag = (output > 0 ? true : false);
        } else if (sortBy.equalsIgnoreCase("date")) {
            // Two zero modified dates fall back to name order.
            if (first.getModifiedDate() == 0 && second.getModifiedDate() == 0) {
                valueFlag = compare(first, second, "name");
            } else {
                // The result of DateUtils.compareDates is used directly as the "comes after" flag.
                valueFlag = DateUtils.compareDates(first.getModifiedDate(), second.getModifiedDate());
            }
        } else if (sortBy.equalsIgnoreCase("access")) {
            // When both access dates are negative the order falls back to date, then name. A
            // positive date against a negative one counts as after, so 5000 against -1 gives true.
            // A zero on either side falls through to compareDates.
            if (first.getAccessDate() < 0 && second.getAccessDate() < 0) {
                valueFlag = compare(first, second, "date");
            } else if (first.getAccessDate() > 0 && second.getAccessDate() < 0) {
                valueFlag = true;
            } else if (first.getAccessDate() < 0 && second.getAccessDate() > 0) {
                valueFlag = false;
            } else {
                valueFlag = DateUtils.compareDates(first.getAccessDate(), second.getAccessDate());
            }
        } else {
            if (first instanceof Folder || second instanceof Folder) {
                valueFlag = false;
            } else {
                // Non-folder items compare by getFileSize: 700 against 300 gives true, placing the
                // 700 item later in ascending order.
                double firstItemSize = ((MediaFile) first).getFileSize();
                double secondItemSize = ((MediaFile) second).getFileSize();
                valueFlag = (firstItemSize > secondItemSize ? true : false);
            }

        }
        return valueFlag;
    }

    @Override
    public void loadImageWithPicasso(boolean isOfflineImage, String imagePath, int placeHolder, ImageView ivMediaThumbnail, Callback callback) {
        // Offline images load from a local File, others from a path or URL string. Picasso shows
        // placeHolder while loading and reports the result to callback.
        if (isOfflineImage) {
            Picasso.with(context).load(new File(imagePath)).placeholder(placeHolder).into(ivMediaThumbnail, callback);
        } else {
            Picasso.with(context).load(imagePath).placeholder(placeHolder).into(ivMediaThumbnail, callback);
        }
    }

    /**
     * Media holder class
     */
    private class MediaItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivMediaThumbnail = null;
        private ImageView ivMediaPlaceHolder = null;
        private RelativeLayout rltThumbnail = null;
        private LinearLayout rltMain = null;
        private ImageView selectionBox = null;
        /**
         * The adapter position from the last bind, which the click handlers capture.
         */
        private int position = -1;
        private View root = null;
        private ProgressBar pbLoading = null;
        private ImageView ivPlayStatus = null;
        private ImageView ivSubtitleIndicator = null;
        private RelativeLayout rltFileName = null;
        private TextView tvMediaOrigName = null;
        private ImageView ivBlurImage = null;
        /**
         * Turns taps on the name strip into root clicks, because that strip's touch listener
         * consumes every event.
         */
        private GestureDetector gestureListener = null;
        private RelativeLayout rltBlur = null;
        /**
         * Pie data for the watched share against the remaining share, rebuilt on each bind.
         */
        private PieChartData data;
        private PieChartView chart;

        public MediaItemViewHolder(View view, Context context) {
            super(view);

            root = view;

            ivPlayStatus = root.findViewById(R.id.iv_media_state);
            ivSubtitleIndicator = root.findViewById(R.id.iv_subtitle_indicator);
            chart = root.findViewById(R.id.play_state_chart);
            ivMediaThumbnail = (ImageView) view.findViewById(R.id.iv_media_thumbnail);
            ivMediaPlaceHolder = (ImageView) view.findViewById(R.id.iv_media_holder);
            rltThumbnail = (RelativeLayout) view.findViewById(R.id.rlt_thumbnail);
            rltFileName = (RelativeLayout) view.findViewById(R.id.rlt_file_name);
            rltMain = (LinearLayout) view.findViewById(R.id.rlt_item_main);
            pbLoading = (ProgressBar) view.findViewById(R.id.pb_image_loader);
            selectionBox = (ImageView) view.findViewById(R.id.selection_checkbox);
            ivBlurImage = (ImageView) view.findViewById(R.id.iv_blur_image);
            tvMediaOrigName = (TextView) view.findViewById(R.id.tv_media_orig_name);
            // Created once per holder. TapGesture only reads root, which never changes for this
            // holder.
            gestureListener = new GestureDetector(context, new TapGesture());
            rltBlur = root.findViewById(R.id.rlt_blur);

        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        public void setContent(final MediaFile mediaFile, final int position, boolean selectionFlag) {

            this.position = position;
            // Shows the file name taken from the path; showOrigName replaces it while the name
            // strip is pressed.
            tvMediaOrigName.setText(CodeUtils.getFileNameFromPath(mediaFile.getPath()));

            // Tints the loading spinner with the accent color on every bind.
            pbLoading.getIndeterminateDrawable().setColorFilter(LibraryBrowseAdapter.this.context.getResources().getColor(R.color.colorAccent),
                    PorterDuff.Mode.SRC_IN);
            MediaInfo itemInfo = mediaFile.getMediaInfo();
            pbLoading.setVisibility(View.VISIBLE);


            setThumbnail(pbLoading, mediaFile, ivMediaThumbnail, R.drawable.library_video_placeholder);


            // Items with media info need parsing only when they are not audio and getOmdbInfo is
            // null, while items without media info are always parsed. Parsing reports through
            // onItemParsed, which rebinds this row.
            if (itemInfo != null) {
                if (!mediaFile.isAudio() && mediaFile.getOmdbInfo() == null) {
                    mediaFile.parseItem(LibraryBrowseAdapter.this);
                }
            } else {
                pbLoading.setVisibility(View.VISIBLE);
                mediaFile.parseItem(LibraryBrowseAdapter.this);
            }


            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the position captured at this bind.
                    onRecyclerItemClick(position);
                }
            });

            root.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The thumbnail view carries the position tag and serves as the popup anchor.
                    ivMediaThumbnail.setTag(position);
                    onRecyclerItemLongClick(ivMediaThumbnail);
                    return true;
                }
            });

            if (mediaFile.haveSubtitle(context)) {
                ivSubtitleIndicator.setVisibility(View.VISIBLE);
            } else {
                ivSubtitleIndicator.setVisibility(View.GONE);
            }

            // Resume position and media length are read from the database by path.
            long currentTime = DBHandler.getInstance().getCurrentPosition(mediaFile.getPath());
            long mediaLength = DBHandler.getInstance().getMediaLength(mediaFile.getPath());

            // Order matters: the database's complete flag wins, then a position of zero or less
            // shows the new-media icon, and only then is the pie drawn.
            if (DBHandler.getInstance().isComplete(mediaFile.getPath())) {
                chart.setVisibility(View.GONE);
                ivPlayStatus.setVisibility(View.VISIBLE);
                ivPlayStatus.setImageResource(R.drawable.library_complete_media_indicator);

            } else if (currentTime <= 0) {
                chart.setVisibility(View.GONE);
                ivPlayStatus.setVisibility(View.VISIBLE);
                ivPlayStatus.setImageResource(R.drawable.lib_new_media_indicator);

            } else {

                // Float division: 30000 of 120000 ms gives 0.25, so 25 percent. A zero length with
                // a positive position gives infinity, which lands in the complete branch below.
                float state = (float) currentTime / mediaLength;
                state = state * 100;

                // Above 99 percent counts as finished and shows the complete icon instead of a
                // nearly full pie.
                if (state > 99) {
                    chart.setVisibility(View.GONE);
                    ivPlayStatus.setVisibility(View.VISIBLE);
                    ivPlayStatus.setImageResource(R.drawable.library_complete_media_indicator);
                } else {
                    chart.setVisibility(View.VISIBLE);
                    ivPlayStatus.setVisibility(View.GONE);
                    List<SliceValue> values = new ArrayList<SliceValue>();
                    // The white slice is the watched part and the blue slice the rest, so 25
                    // percent gives slices of 25 and 75.
                    SliceValue sliceValue1 = new SliceValue(state, context.getResources().getColor(R.color.white));
                    values.add(sliceValue1);

                    SliceValue sliceValue2 = new SliceValue(100 - state, Color.parseColor("#2274e6"));
                    values.add(sliceValue2);

                    data = new PieChartData(values);

                    chart.setPieChartData(data);
                }
            }


            // Outside selection mode the name strip handles its own touches; in selection mode the
            // listener is cleared.
            if (!selectionFlag) {
                rltFileName.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Every event goes to the gesture detector first, so taps on the strip
                        // still open the item.
                        gestureListener.onTouchEvent(event);
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            // An empty library name falls back to the file name from the path.
                            if (mediaFile.getLibraryName().equals("")) {
                                showOrigName(CodeUtils.getFileNameFromPath(mediaFile.getPath()));
                            } else {
                                showOrigName(mediaFile.getLibraryName());
                            }
                        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                            hideOrigName();
                        }
                        // Consuming every event keeps the down, up and cancel for this handler.
                        // The root never sees them, which is why taps are replayed through the
                        // gesture detector.
                        return true;
                    }
                });
            } else {
                rltFileName.setOnTouchListener(null);
            }
        }

        /**
         * A confirmed single tap and a double tap both act as a click on the cell; a long press on
         * the strip does nothing more than show the name.
         */
        class TapGesture extends GestureDetector.SimpleOnGestureListener {

            @Override
            public boolean onDoubleTap(MotionEvent e) {

                return root.performClick();
            }

            @Override
            public boolean onDown(MotionEvent e) {
                return super.onDown(e);
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {

                return super.onSingleTapUp(e);
            }


            @Override
            public void onLongPress(MotionEvent e) {


            }


            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {

                return root.performClick();
            }
        }

        private void hideOrigName() {

            // Shares a lock on the name strip with showOrigName's blur request.
            synchronized (rltFileName) {


                Handler handler = new Handler();
                // After 200 ms, reverses the thumbnail to its unblurred layer and fades the
                // overlay out. If no blur transition exists yet, the overlay is left as it is.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (ivMediaThumbnail.getDrawable() instanceof TransitionDrawable) {
                            ((TransitionDrawable) ivMediaThumbnail.getDrawable()).reverseTransition(300);

                            ObjectAnimator fadeOut = ObjectAnimator.ofFloat(rltBlur, "alpha", 1f, 0f);
                            fadeOut.setDuration(300);
                            fadeOut.start();
                        }

                    }
                }, 200);
            }
        }

        private void showOrigName(String name) {
            try {
                // Names may be URL-encoded, so "My%20Movie.mkv" becomes "My Movie.mkv". Malformed
                // escapes or an unsupported charset keep the undecoded name.
                name = URLDecoder.decode(name, "UTF-8");
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                e.printStackTrace();
            }
            tvMediaOrigName.setText(name);

            // The overlay fades in at once, before any blur is ready.
            ObjectAnimator fadein = ObjectAnimator.ofFloat(rltBlur, "alpha", 0f, 1f);
            fadein.setDuration(300);
            fadein.start();


            // A thumbnail that is already a TransitionDrawable holds its blurred layer, so it only
            // runs the transition forward.
            if (ivMediaThumbnail.getDrawable() instanceof TransitionDrawable) {
                ((TransitionDrawable) ivMediaThumbnail.getDrawable()).startTransition(200);
            } else {

                final Bitmap bitmap;
                // Otherwise the current drawable is cast to a bitmap drawable; when the view has
                // no drawable, nothing is blurred.
                final BitmapDrawable finalDrawable = (BitmapDrawable) ivMediaThumbnail.getDrawable();
                if (finalDrawable != null) {
                    bitmap = ((BitmapDrawable) ivMediaThumbnail.getDrawable()).getBitmap();


                    synchronized (rltFileName) {
                        // Blurs with radius 4 and sampling 8 asynchronously, then installs a
                        // two-layer transition from the original to the blur. Later calls to
                        // showOrigName and hideOrigName reuse that transition.
                        Blurry.with(context)
                                .radius(4)
                                .sampling(8)
                                .animate()
                                .async(new Blurry.ImageComposer.ImageComposerListener() {
                                    @Override
                                    public void onImageReady(final BitmapDrawable blurDrawable) {
                                        Drawable[] dSet = {finalDrawable, blurDrawable};
                                        TransitionDrawable tDrawable = new TransitionDrawable(dSet);
                                        ivMediaThumbnail.setImageDrawable(tDrawable);
                                        tDrawable.startTransition(200);

                                    }
                                })
                                .onto(context, bitmap);
                    }
                }
            }
        }

    }

    /**
     * Folder cell holding the title and selection box, with a background that rotates through
     * blurred thumbnails of the folder's media.
     */
    class FolderItemViewHolder extends RecyclerView.ViewHolder {


        final float radius = 16.f;
        private TextView tvFolderTitle = null;
        private RelativeLayout rltFolderThumbnail = null;
        private ImageView selectionBox = null;
        private int position = -1;
        /**
         * Milliseconds between rotation steps after the first step, which runs 2000 ms after
         * binding.
         */
        private int THUMBNAIL_CHANGE_INTERVAL = 3 * 1000;
        private Folder folder = null;
        private View root = null;
        /**
         * Per-cell handler on the main thread that owns this cell's pending rotation step.
         */
        private Handler folderThumbHandler = new Handler();
        /**
         * Index into the folder's item list; it starts at -1 so the first step lands on 0.
         */
        private int currentIndex = -1;
        private ImageView ivFolderImage = null;
        // Picasso keeps targets weakly, so the current load's target is held here until it is called.
        private Target page = null;

        public FolderItemViewHolder(View view) {
            super(view);
            root = view;
            rltFolderThumbnail = (RelativeLayout) view.findViewById(R.id.folder_thumbnail);
            tvFolderTitle = (TextView) view.findViewById(R.id.tv_media_title);
            selectionBox = (ImageView) view.findViewById(R.id.selection_checkbox);
            ivFolderImage = (ImageView) view.findViewById(R.id.folder_image);
        }

        public void setContent(final Folder mFolder, final int position, boolean selectionFlag) {
            // Cancels the pending step left from the previous folder and restarts from the first
            // item of the new one.
            folderThumbHandler.removeCallbacks(changFolderThumbnail);
            currentIndex = -1;
            folderThumbHandler.postDelayed(changFolderThumbnail, 2000);

            this.position = position;
            this.folder = mFolder;
            tvFolderTitle.setText(folder.getTitle());

            if (selectionFlag) {
                selectionBox.setVisibility(View.VISIBLE);
            } else {
                selectionBox.setVisibility(View.GONE);
            }

            // API 21 and later read the icon through Context.getDrawable, older versions through
            // Resources.getDrawable.
            if (folder.isSelected()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    selectionBox.setBackground(LibraryBrowseAdapter.this.context.getDrawable(R.drawable.select_icon));
                else
                    selectionBox.setBackground(LibraryBrowseAdapter.this.context.getResources().getDrawable(R.drawable.select_icon));
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    selectionBox.setBackground(LibraryBrowseAdapter.this.context.getDrawable(R.drawable.unselect_icon));
                else
                    selectionBox.setBackground(LibraryBrowseAdapter.this.context.getResources().getDrawable(R.drawable.unselect_icon));
            }

            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRecyclerItemClick(position);
                }
            });
            root.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The tag gives onRecyclerItemLongClick the position, and the root view is the
                    // popup anchor.
                    v.setTag(position);
                    onRecyclerItemLongClick(v);
                    return true;
                }
            });

            root.requestLayout();
        }

        // Cycles the folder background through blurred thumbnails of its media files
        Runnable changFolderThumbnail = new Runnable() {
            @Override
            public void run() {
                // A cell that has left the screen (recycled, the adapter replaced or the folder
                // left) ends its rotation here; onViewAttachedToWindow starts it again.
                if (root.getWindowToken() == null)
                    return;
                // An empty folder posts no next step, so the rotation stops until the cell is
                // bound or attached again.
                if (folder.getItemsList().size() > 0) {
                    List<Item> list = folder.getItemsList();
                    currentIndex++;
                    // Wraps around: with three items, index 2 steps to 3 and becomes 0.
                    currentIndex = currentIndex % list.size();

                    // A subfolder shows no image; the next item follows after the interval.
                    if (list.get(currentIndex) instanceof Folder)
                        folderThumbHandler.postDelayed(changFolderThumbnail, THUMBNAIL_CHANGE_INTERVAL);
                    else {

                        MediaFile item = (MediaFile) list.get(currentIndex);

                        // Each step replaces the held target with a new one, and the next step is
                        // posted only from that target's callbacks.
                        page = new Target() {
                            @Override
                            public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {


                                blurImage(bitmap, new Blurry.ImageComposer.ImageComposerListener() {
                                    @Override
                                    public void onImageReady(final BitmapDrawable drawable) {

                                        // Builds a new transition from the previous picture to the
                                        // new blur. When the old drawable is already a transition,
                                        // its second layer (the last blur shown) becomes the
                                        // start, so transitions never nest.
                                        Drawable old = ivFolderImage.getDrawable();
                                        Drawable[] mDrawableSet;
                                        if (old instanceof TransitionDrawable) {
                                            TransitionDrawable transitionDrawable = (TransitionDrawable) old;
                                            mDrawableSet = new Drawable[]{transitionDrawable.getDrawable(1), drawable};
                                        } else {
                                            mDrawableSet = new Drawable[]{old, drawable};
                                        }
                                        TransitionDrawable tDrawable = new TransitionDrawable(mDrawableSet);
                                        ivFolderImage.setImageDrawable(tDrawable);
                                        tDrawable.startTransition(300);
                                        System.gc();
                                    }
                                });
                                // The next step is posted as soon as the blur is requested, not
                                // when the blur finishes.
                                folderThumbHandler.postDelayed(changFolderThumbnail, THUMBNAIL_CHANGE_INTERVAL);
                            }

                            @Override
                            public void onBitmapFailed(Drawable errorDrawable) {
                                // A failed load moves on to the next item after the interval.
                                folderThumbHandler.postDelayed(changFolderThumbnail, THUMBNAIL_CHANGE_INTERVAL);
                            }

                            @Override
                            public void onPrepareLoad(Drawable placeHolderDrawable) {

                            }
                        };

                        // Local media use their media info thumbnail, loading http addresses as
                        // URLs and anything else as a file path. Network media use the artwork URL
                        // only when it starts with http. Every other case skips to the next item
                        // after the interval.
                        if (item.getMediaInfo() != null && !item.isNetworkMedia()) {
                            if (item.getMediaInfo().getThumbnail() != null && !item.getMediaInfo().getThumbnail().isEmpty()) {
                                if (item.getMediaInfo().getThumbnail().startsWith("http")) {
                                    Picasso.with(context).load(item.getMediaInfo().getThumbnail()).into(page);
                                } else {
                                    Picasso.with(context).load(new File(item.getMediaInfo().getThumbnail())).into(page);
                                }
                            } else {
                                folderThumbHandler.postDelayed(changFolderThumbnail, THUMBNAIL_CHANGE_INTERVAL);
                            }
                        } else if (item.isNetworkMedia()) {
                            if (!TextUtils.isEmpty(item.getArtWorkUrl()) && item.getArtWorkUrl().startsWith("http")) {
                                Picasso.with(context).load(item.getArtWorkUrl()).into(page);
                            } else {
                                folderThumbHandler.postDelayed(changFolderThumbnail, THUMBNAIL_CHANGE_INTERVAL);
                            }
                        } else {
                            folderThumbHandler.postDelayed(changFolderThumbnail, THUMBNAIL_CHANGE_INTERVAL);
                        }
                    }
                }
            }
        };
    }
}
