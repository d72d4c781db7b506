/*
 * Feeds a RecyclerView grid of library entries. Folder records get a tile whose background cycles
 * through blurred thumbnails of their contents, and media files get a tile with thumbnail,
 * subtitle mark and a playback-progress pie. A tap opens a browse fragment for a folder or a
 * detail screen for a media file; in selection mode it instead toggles a flag in the selections
 * array, which runs parallel to the item list, and updates four counters that
 * invokeMultipleFilesCallBack turns into listener calls. A long press opens a popup menu whose
 * actions return to this adapter through onFolderOpen, onPlay and onRemoveFromLibrary, which read
 * and write library state through DBHandler and reload the list where needed. Thumbnail rotation
 * and blur effects run as delayed Handler posts, so holders cancel and restart them on bind and
 * when reattached to the window.
 */
package com.obroria.playerxtreme.presentation.adapters;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.obroria.playerxtreme.model.bo.Folder;
import com.obroria.playerxtreme.model.bo.Item;
import com.obroria.playerxtreme.model.bo.LibraryFolder;
import com.obroria.playerxtreme.model.bo.MediaFile;
import com.obroria.playerxtreme.model.bo.MediaInfo;
import com.obroria.playerxtreme.model.util.FileUtils;
import com.obroria.playerxtreme.model.util.LayoutUtils;
import com.obroria.playerxtreme.model.util.MediaUtils;
import com.obroria.playerxtreme.model.util.PreferenceUtils;
import com.obroria.playerxtreme.presentation.activities.FileManagerActivity;
import com.obroria.playerxtreme.presentation.activities.MovieDetailActivity;
import com.obroria.playerxtreme.presentation.fragments.LibraryBrowseFragment;
import com.obroria.playerxtreme.presentation.fragments.LibraryFragment;
import com.obroria.playerxtreme.presentation.interfaces.ItemParseListener;
import com.obroria.playerxtreme.presentation.interfaces.MultipleFilesSelected;
import com.obroria.playerxtreme.presentation.interfaces.OnRecyclerItemClickListener;
import com.obroria.playerxtreme.presentation.views.ItemPopupMenu;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import jp.wasabeef.blurry.Blurry;

import lecho.lib.hellocharts.model.PieChartData;
import lecho.lib.hellocharts.model.SliceValue;
import lecho.lib.hellocharts.view.PieChartView;

import org.videolan.medialibrary.media.MediaWrapper;

/**
 * Works on the inherited itemList and context. Each position in itemList holds either a
 * LibraryFolder, shown with a folder tile, or another Item, shown with a media tile and treated as
 * a MediaFile.
 */
public class LibraryAdapter extends BaseAdapter implements ItemParseListener, OnRecyclerItemClickListener {

    /*
 * Data members.
 */

    private static final int VIEW_TYPE_COUNT = 2;
    /**
     * Receives the selection summary from invokeMultipleFilesCallBack. It is used without a null
     * check, so it must be set through setOnMultipleFilesSelected before selection mode is toggled
     * or a media tile is tapped.
     */
    MultipleFilesSelected multipleFilesCallback;
    /**
     * Holds the holder most recently made by onCreateViewHolder; each call overwrites it.
     */
    RecyclerView.ViewHolder viewHolder = null;
    /**
     * Manager to which the browse fragment for a tapped folder is added.
     */
    FragmentManager childFragmentManager = null;
    /**
     * Told to refresh its empty-library view after an entry is removed from the library.
     */
    LibraryFragment libraryFragment = null;
    private LayoutInflater layoutInflater = null;
    /**
     * -1 means no custom layout, so getMediaLayoutId falls back to the grid media layout.
     */
    private int mediaLayoutId = -1;
    /**
     * One flag per itemList position. It is rebuilt at the list's size by the constructor,
     * filterResults and setSelectionFlag, and both holders' setContent read it by the bound
     * position, so it must be at least as long as the list.
     */
    private boolean selections[] = null;
    /**
     * True while the screen is in multi-select mode: taps toggle flags instead of opening entries,
     * and long presses are ignored.
     */
    private boolean selectionFlag = false;
    /**
     * Counters of selected videos and audios, kept in step with selections by onRecyclerItemClick
     * and zeroed by setSelectionFlag. A selection holding both kinds is reported the same way as
     * one holding a folder.
     */
    private int videoFilesCount = 0;
    private int audioFilesCount = 0;
    /**
     * count is the number of selected entries of any kind; folderCount is the number of selected
     * folders among them.
     */
    private int count = 0, folderCount = 0;

    /**
     * constructor which will initialize the instance members.
     *
     * @param context of an activity.
     */
    public LibraryAdapter(Context context, List<Item> itemList, boolean selectionFlag, FragmentManager childFragmentManager, LibraryFragment libraryFragment) {
        // The selection array starts all false at the list's initial size. The inflater is fetched
        // once here and reused by every onCreateViewHolder call.
        super();
        this.context = context;
        this.itemList = itemList;
        selections = new boolean[itemList.size()];
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.selectionFlag = selectionFlag;
        this.childFragmentManager = childFragmentManager;
        this.libraryFragment = libraryFragment;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the folder tile and 1 the media tile. A position past the end of the list
        // falls back to 0.
        int type = 0;
        if (position < this.itemList.size()) {
            Item item = this.itemList.get(position);
            // Any item that is not a LibraryFolder gets type 1, and onBindViewHolder will cast it
            // to MediaFile.
            if (!(item instanceof LibraryFolder))
                type = 1;
        }
        return type;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both tile kinds are sized by resizeItem before the holder is created, so every tile in
        // the grid has the same box.
        View view;
        if (viewType == 0) {
            //set folder layout id.
            view = this.layoutInflater.inflate(R.layout.layout_library_grid_folder_item, parent, false);
            resizeItem(view);
            viewHolder = new FolderItemViewHolder(view);
        } else {
            //set media file layout id.

            view = this.layoutInflater.inflate(getMediaLayoutId(), parent, false);
            resizeItem(view);

            viewHolder = new MediaItemViewHolder(view, context);
        }
        // The root view is made transparent whichever of the two layouts was inflated.
        view.setBackgroundColor(Color.TRANSPARENT);
        return viewHolder;
    }

    public boolean[] getSelections() {
        return selections;
    }

    public void setSelections(boolean[] selections) {
        this.selections = selections;
    }

    public MultipleFilesSelected getOnMultipleFilesSelected() {
        return multipleFilesCallback;
    }

    public void setOnMultipleFilesSelected(MultipleFilesSelected onMultipleFilesSelected) {
        this.multipleFilesCallback = onMultipleFilesSelected;
    }

    /**
     * Sizes a tile to a third of the device width with a 2:3 portrait ratio; both branches compute
     * the same size. If getDeviceWidthInPercent returns 120.02, height is floor(180.03) = 180 and
     * the tile becomes 120 by 180 pixels.
     */
    private void resizeItem(View item) {

        float width;
        float height;

        if (LayoutUtils.isTablet(context)) {
            width = LayoutUtils.getDeviceWidthInPercent(context, 33.34f);
            height = (float) Math.floor(width * 1.5f);
        } else {
            width = LayoutUtils.getDeviceWidthInPercent(context, 33.34f);
            height = (float) Math.floor(width * 1.5f);
        }
        // Width and height are rounded to whole pixels only at this point.
        item.setLayoutParams(new FrameLayout.LayoutParams(Math.round(width), Math.round(height)));
    }

    /**
     * Based on the search query it will set the appropriate filtered result.
     *
     * @param searchList which contains result.
     */
    public void filterResults(List<Item> searchList) {

        // The list object is cleared and refilled rather than replaced, so every other holder of
        // the same list reference sees the filtered items too. With a null list nothing changes
        // and no redraw happens.
        if (this.itemList != null) {
            this.itemList.clear();
            this.itemList.addAll(searchList);
            // Old flags no longer match the new positions, so selection starts over at the new
            // size.
            selections = new boolean[searchList.size()];
            notifyDataSetChanged();
        }
    }

    /**
     * it will set thumbnail in a media item.
     *
     * @param isOffline         true if is it offline media item.
     * @param path              path of a media item.
     * @param placeHolder       draw able id.
     * @param ivMediaThumbnail  target image view in which thumbnail should be set.
     * @param picassoLoadResult callback which will give status of thumbnail loading from picasso.
     *                          PicassoLoadResult provide boolean value -
     *                          success : image is set successfully in the target.
     *                          falilure : image is failed in getting loaded and result drawable holder will be set in the target.
     */
    @Override
    public void loadImageWithPicasso(boolean isOffline, String path, int placeHolder, ImageView ivMediaThumbnail, Callback picassoLoadResult) {
        // load offline media.
        if (isOffline) {
            // Offline paths are loaded as local files, while the online branch passes the string
            // to Picasso as a URI. The placeholder shows until the load ends, and the callback
            // then reports success or failure.
            Picasso.with(context).load(new File(path)).placeholder(placeHolder).into(ivMediaThumbnail, picassoLoadResult);
        } else {
            // load online media.
            Picasso.with(context).load(path).placeholder(placeHolder).into(ivMediaThumbnail, picassoLoadResult);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder class chosen in onCreateViewHolder decides the cast, so getItemViewType and
        // this check must agree for each position.
        if (holder instanceof FolderItemViewHolder)
            ((FolderItemViewHolder) holder).setContent((LibraryFolder) this.itemList.get(position), position, this.selectionFlag);
        else
            ((MediaItemViewHolder) holder).setContent((MediaFile) this.itemList.get(position), position, this.selectionFlag);
    }

    /**
     * It will return media layout.
     *
     * @return id of a media layout. Default is the library grid media item layout.
     */
    public int getMediaLayoutId() {
        // set default layout.
        return mediaLayoutId != -1 ? mediaLayoutId : R.layout.layout_library_grid_media_item;
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return itemList != null ? itemList.size() : 0;
    }

    /**
     * it will be called on click of any item. It will set file select flag based on its current state.
     *
     * @param position of a media item.
     */
    @Override
    public void onRecyclerItemClick(int position) {
        // Positions that isValidItemIndex rejects are ignored.
        if (isValidItemIndex(position)) {

            if (itemList.get(position) instanceof LibraryFolder) {
                Folder folder = (LibraryFolder) itemList.get(position);
                if (!isSelectionFlag()) {
                    // The browse fragment opens only when the context is a FileManagerActivity. It
                    // is added over rlt_viewpager_content with a back-stack entry, so the back key
                    // removes it again.
                    if (context != null && context instanceof FileManagerActivity && folder != null) {
                        childFragmentManager.beginTransaction().setCustomAnimations(R.anim.anim_fade_in_slide, R.anim.stay, R.anim.stay, R.anim.anim_fade_out_slide).add(R.id.rlt_viewpager_content, LibraryBrowseFragment.getInstance(folder), "LibraryBrowse").addToBackStack("LibraryBrowse").commit();
                    }
                } else {

                    // Counters are adjusted from the old flag before it flips. Tapping an
                    // unselected folder adds one to folderCount and count, and tapping it again
                    // takes both back.
                    if (selections[position]) {
                        folderCount--;
                        count--;
                    } else {
                        folderCount++;
                        count++;
                    }
                    // Flips the flag and rebinds only this tile so its checkbox icon updates.
                    selections[position] = selections[position] ? false : true;
                    notifyItemChanged(position);
                    invokeMultipleFilesCallBack();
                }
            } else {
                // Runs for every media tap, in selection mode as well.
                PreferenceUtils.getInstance().increaseSeenVideoCount(context);
                MediaFile mediaFile = (MediaFile) itemList.get(position);
                if (!isSelectionFlag()) {
                    // The media file travels to the detail screen as a Serializable extra under
                    // the key mediaFile.
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("mediaFile", mediaFile);
                    Intent detailActivity = new Intent(context, MovieDetailActivity.class);
                    detailActivity.putExtras(bundle);
                    context.startActivity(detailActivity);
                    ((FragmentActivity) context).overridePendingTransition(R.anim.stay_zoom_in, R.anim.stay_zoom_out);

                } else {
                // Audio and video are counted apart so invokeMultipleFilesCallBack can spot a
                // mixed selection. For example, selecting one audio and one video gives
                // audioFilesCount 1, videoFilesCount 1 and count 2.
                if (selections[position]) {
                    if (mediaFile.isAudio()) {
                        audioFilesCount--;
                    } else {
                        videoFilesCount--;
                    }
                    count--;
                } else {
                    if (mediaFile.isAudio()) {
                        audioFilesCount++;
                    } else {
                        videoFilesCount++;
                    }
                    count++;
                }
                selections[position] = selections[position] ? false : true;
                notifyItemChanged(position);
            }
                // Called for media taps in both modes, after the detail screen is started or the
                // flag is flipped.
                invokeMultipleFilesCallBack();
            }
        }
    }

    /*
    * Call call backs to the container activity.
    */
    public void invokeMultipleFilesCallBack() {
        // With nothing selected, only onNoFileSelected(true) is sent. Otherwise all three
        // callbacks fire: two videos give multiple true and contains-folder false; one folder
        // alone gives multiple false and contains-folder true; one audio plus one video gives true
        // for both.
        if (count == 0) {
            multipleFilesCallback.onNoFileSelected(true);
        } else {

            multipleFilesCallback.onNoFileSelected(false);
            if (count > 1) {
                multipleFilesCallback.onMultipleFilesSelected(true);
            } else
                multipleFilesCallback.onMultipleFilesSelected(false);
            // A mix of audio and video is reported through the same flag as a selected folder.
            if (folderCount > 0 || (audioFilesCount > 0 && videoFilesCount > 0)) {
                multipleFilesCallback.onSelectionContainsFolder(true);
            } else {
                multipleFilesCallback.onSelectionContainsFolder(false);
            }
        }
    }

    /**
     * It will be called on long press of any item.
     * It will open popup menu on touched view.
     *
     * @param view on which user had taken long press.
     */
    @Override
    public void onRecyclerItemLongClick(View view) {
        // Long presses are ignored in selection mode.
        if (!selectionFlag) {
            Log.w("ItemListAdapter", "onRecyclerItemLongClick");
            // The row position travels in the view's tag, set by each holder's long-click listener
            // just before this call, and is read back through its string form.
            int position = Integer.parseInt(view.getTag().toString());
            //create popup menu instance.
            ItemPopupMenu itemPopupMenu = ItemPopupMenu.getInstance();
            itemPopupMenu.initializePopupMenu(context, R.menu.item_popup_menu, view, 1);
            // Folders get the folder item set; media files hide the open-folder entry and show
            // play-all. For both kinds, adding to the library is hidden and removing from it is
            // shown.
            if (itemList.get(position) instanceof LibraryFolder) {
                itemPopupMenu.setFolderPopupMenuItems();
            } else {
                itemPopupMenu.setOpenFolderVisibility(false);
                itemPopupMenu.setPlayAllVisibility(true);
            }
            itemPopupMenu.setAddToLibraryVisibility(false);
            itemPopupMenu.setRemoveFromLibraryVisibility(true);
            itemPopupMenu.showPopupMenu();
            // The adapter registers as the menu's action listener, so choices arrive in
            // onFolderOpen, onPlay and onRemoveFromLibrary.
            itemPopupMenu.setOnItemPopupMenuAction(this);
        }
    }

    @Override
    public void onFolderOpen(int position) {
        // Follows the same path as a tap: it opens the browse fragment, or toggles the flag in
        // selection mode.
        onRecyclerItemClick(position);
    }

    @Override
    public void onPlay(int position) {
        List<Item> folderMedieList;
        // Folders play their whole content as a list; any other item goes through the tap path
        // instead.
        if (itemList.get(position) instanceof LibraryFolder) {
            folderMedieList = new ArrayList<>();
            Folder selectedFolder = (LibraryFolder) itemList.get(position);
            // A path beginning with virtual is looked up by folder id among library media files;
            // any other folder is looked up by its path.
            if (selectedFolder.getPath().startsWith("virtual")) {
                folderMedieList = DBHandler.getInstance().getAllLibraryMediaFiles(selectedFolder.getId());
            } else
                folderMedieList = DBHandler.getInstance().getAllMedia(context, selectedFolder.getPath());

            // An empty folder starts nothing and leaves the current play list as it was.
            if (folderMedieList.size() != 0) {
                // Constants.selectedPlayList is replaced and filled in the same order as the
                // wrapper list, so index i in one matches index i in the other.
                Constants.selectedPlayList = new ArrayList<>();
                ArrayList<MediaWrapper> mediaWraperList = new ArrayList<>();
                for (Item item : folderMedieList) {
                    // Each entry is cast to MediaFile, so both lookups must return only media
                    // files. The app's own MediaWrapper is built from the converted local URI and
                    // stored in a list typed on the medialibrary wrapper.
                    com.obroria.playerxtreme.model.bl.MediaWrapper mediaWrapper = new com.obroria.playerxtreme.model.bl.MediaWrapper(FileUtils.convertLocalUri(item.getPath()));
                    mediaWrapper.setArtworkURL(((MediaFile) item).getArtWorkUrl());
                    // Artwork falls back to the media info thumbnail only when no artwork URL is
                    // set and media info exists.
                    if (mediaWrapper.getArtworkURL() == null && ((MediaFile) item).getMediaInfo() != null) {
                        mediaWrapper.setArtworkURL(((MediaFile) item).getMediaInfo().getThumbnail());
                    }
                    mediaWrapper.setDisplayTitle(((MediaFile) item).getTitle());
                    mediaWrapper.setSize(((MediaFile) item).getSize());
                    mediaWraperList.add(mediaWrapper);
                    Constants.selectedPlayList.add(item);
                }
                // Playback starts at the first entry of the list.
                MediaUtils.openList(context, mediaWraperList, 0);
            }
        } else
            onRecyclerItemClick(position);
    }

    @Override
    public void onAddToLibrary(int position) {

    }

    @Override
    public void onRemoveFromLibrary(int position) {
        // Does nothing for a null list or a null entry at the position.
        if (itemList != null && itemList.get(position) != null) {
            Item selectedLibFolder = itemList.get(position);
            if (selectedLibFolder instanceof LibraryFolder) {
                // A folder whose path does not start with virtual is deleted directly. A virtual
                // one first has its contents detached by removeAllChildrenFromFolder.
                if (!selectedLibFolder.getPath().startsWith("virtual")) {
                    ((LibraryFolder) selectedLibFolder).delete();
                } else {
                    removeAllChildrenFromFolder((LibraryFolder) selectedLibFolder);
                    ((LibraryFolder) selectedLibFolder).delete();
                }
            } else {
                // A media file is not deleted: it loses its library mark, its parent link is set
                // to -1, and it is saved.
                selectedLibFolder.setLibraryFile(false);
                selectedLibFolder.setVirtualParentID(-1L);
                selectedLibFolder.save();
            }
            // The grid is reloaded from getAllLibraryMedia and fully redrawn, then the fragment
            // checks whether the library is now empty.
            itemList.clear();
            List<Item> libraryMediaList = DBHandler.getInstance().getAllLibraryMedia();
            itemList.addAll(libraryMediaList);
            notifyDataSetChanged();
            libraryFragment.checkAndSetEmptyLibView(itemList);
        }
    }

    /**
     * Recursively empties a virtual folder by id. Its media files are unlinked and saved but kept,
     * non-virtual subfolders are deleted, virtual subfolders are emptied the same way, and the
     * folder itself is deleted last. Example: virtual A holding virtual B (with media m) and plain
     * folder R gives m unlinked, then B deleted, R deleted and finally A deleted.
     */
    public void removeAllChildrenFromFolder(LibraryFolder folder) {

        List<LibraryFolder> folderList = DBHandler.getInstance().getAllContainedFolders(folder.getId());
        List<MediaFile> mediaList = DBHandler.getInstance().getAllLibraryMediaFiles(folder.getId());

        for (int m = 0; m < mediaList.size(); m++) {
            mediaList.get(m).setLibraryFile(false);
            mediaList.get(m).setVirtualParentID(-1L);
            mediaList.get(m).save();
        }

        for (int f = 0; f < folderList.size(); f++) {
            if (folderList.get(f).getPath().startsWith("virtual")) {
                removeAllChildrenFromFolder(folderList.get(f));
            } else
                folderList.get(f).delete();
        }
        folder.delete();
    }

    private void blurImage(int res, final RelativeLayout rltFolderThumbnail) {
        // Waits 100 ms on the calling thread's looper, then blurs the folder thumbnail layout in
        // place at radius 4 and sampling 8.
        Handler h = new Handler();
        Runnable r = new Runnable() {
            @Override
            public void run() {
                Blurry.with(context)
                        .radius(4)
                        .sampling(8)
                        .async()
                        .onto(rltFolderThumbnail);

            }
        };
        h.postDelayed(r, 100);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // A folder tile shown again, also from the list's cache without a new bind, restarts the
        // rotation that ended when it left the screen.
        if (holder instanceof FolderItemViewHolder) {
            FolderItemViewHolder folderHolder = (FolderItemViewHolder) holder;
            // Removing the callback first keeps at most one pending rotation step per holder, even
            // when attach follows a bind that already posted one.
            folderHolder.folderThumbHandler.removeCallbacks(folderHolder.changFolderThumbnail);
            folderHolder.folderThumbHandler.postDelayed(folderHolder.changFolderThumbnail, 2000);
        }
    }

    public boolean isSelectionFlag() {
        return selectionFlag;
    }

    public void setSelectionFlag(boolean selectionFlag) {
        // Entering or leaving selection mode discards every flag and counter, then reports count
        // 0, so the listener receives onNoFileSelected(true). Tiles show or hide their checkboxes
        // only once they are rebound.
        this.selectionFlag = selectionFlag;
        selections = new boolean[itemList.size()];
        count = 0;
        folderCount = 0;
        audioFilesCount = 0;
        videoFilesCount = 0;
        invokeMultipleFilesCallBack();
    }

    /**
     * It will set thumbnail of a folder.
     */
    class FolderItemViewHolder extends RecyclerView.ViewHolder {
        /*
         * Data members.
         */
        final float radius = 16f;
        /**
         * Source of each next rotation delay.
         */
        Random random = new Random();
        private TextView tvFolderTitle = null;
        private RelativeLayout rltFolderThumbnail = null;
        private ImageView selectionBox = null;
        private int position = -1;
        private View root = null;
        /**
         * Delay before the next thumbnail. Every rotation step replaces it with a random value
         * from 5 to 9 seconds.
         */
        private int THUMBNAIL_CHANGE_INTERVAL = 5000;
        private Folder folder = null;
        /**
         * Created on the thread that builds the holder; every rotation step runs through it.
         */
        private Handler folderThumbHandler = null;
        /**
         * Index of the shown entry in the folder's item list, or -1 before the first step.
         */
        private int currentIndex = -1;
        private ImageView ivFolderImage = null;
        // Picasso keeps targets weakly, so the current load's target is held here until it is called.
        private Target target = null;

        /*
         * Constructor to initialize instance members.
         */
        public FolderItemViewHolder(View view) {
            super(view);
            folderThumbHandler = new Handler();
            root = view;
            rltFolderThumbnail = (RelativeLayout) view.findViewById(R.id.folder_thumbnail);
            tvFolderTitle = (TextView) view.findViewById(R.id.tv_media_title);
            selectionBox = (ImageView) view.findViewById(R.id.selection_checkbox);
            ivFolderImage = (ImageView) view.findViewById(R.id.folder_image);
        }

        /**
         * it will set content of layout like text, media thumbnail etc.
         *
         * @param folder can be sub folder or parent folder.
         */
        public void setContent(final LibraryFolder folder, final int position, boolean selectionFlag) {

            // A recycled holder may still have a step queued for its previous folder, so that step
            // is cancelled and the index reset before the new folder is shown.
            folderThumbHandler.removeCallbacks(changFolderThumbnail);
            currentIndex = -1;
            if (folder.getItemsList().size() > 0) {
                // Folders with items start their rotation after 2 seconds; empty folders show the
                // static placeholder instead.
                folderThumbHandler.postDelayed(changFolderThumbnail, 2000);
            } else {
                ivFolderImage.setImageResource(R.drawable.library_folder_placeholder);
            }
            this.position = position;
            this.folder = folder;
            tvFolderTitle.setText(folder.getTitle());
            if (selectionFlag) {
                selectionBox.setVisibility(View.VISIBLE);
            } else selectionBox.setVisibility(View.GONE);
            // set selection icon if media file is selected otherwise set un selection icon.
            if (selections[position]) {
                setCheckboxDrawable(selectionBox, R.drawable.select_icon);
            } else
                setCheckboxDrawable(selectionBox, R.drawable.unselect_icon);
            // The listeners capture the position at bind time, and a rebind replaces them.
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRecyclerItemClick(position);
                }
            });
            root.setOnLongClickListener(new View.OnLongClickListener() {
                public boolean onLongClick(final View view) {
                    // The position goes into the root's tag for onRecyclerItemLongClick to read.
                    view.setTag(position);
                    onRecyclerItemLongClick(view);
                    return true;
                }
            });
            root.requestLayout();

        }


        /**
         * Runs one rotation step. It advances through the folder's items in a cycle, loads the
         * next media thumbnail through Picasso, blurs it, cross-fades it in, and posts itself
         * again after the random delay.
         */
        Runnable changFolderThumbnail = new Runnable() {
            @Override
            public void run() {

                // A tile that has left the screen (recycled, or the library left) ends its rotation
                // here; onViewAttachedToWindow starts it again when the tile is shown.
                if (root.getWindowToken() == null)
                    return;
                // nextInt(5) gives 0 to 4, so the delay is 5 to 9 seconds; a draw of 2 gives 7000
                // ms.
                THUMBNAIL_CHANGE_INTERVAL = (random.nextInt(5) + 5) * 1000;
                if (folder.getItemsList().size() > 0) {
                    List<Item> itemList = folder.getItemsList();
                    // The first step lands on index 0. With 3 items the index runs 0, 1, 2, 0, and
                    // so on.
                    currentIndex += 1;
                    currentIndex = currentIndex % (itemList.size());

                    if (!(itemList.get(currentIndex) instanceof Folder)) {
                        MediaFile mediaFile = (MediaFile) itemList.get(currentIndex);
                        target = new Target() {
                            @Override
                            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                blurImage(bitmap, new Blurry.ImageComposer.ImageComposerListener() {
                                    @Override
                                    public void onImageReady(BitmapDrawable drawable) {
                                        // A rebind resets currentIndex to -1, so a blur that
                                        // finishes before the new folder's first step is dropped
                                        // rather than showing the old folder's picture.
                                        if (currentIndex != -1) {
                                            Drawable old = ivFolderImage.getDrawable();
                                            Drawable[] mDrawableSet;
                                            // When the image is already a transition, only its
                                            // second layer is kept as the start, so layers do not
                                            // nest with every step. Otherwise the current drawable
                                            // is the start.
                                            if (old instanceof TransitionDrawable) {
                                                TransitionDrawable transitionDrawable = (TransitionDrawable) old;
                                                mDrawableSet = new Drawable[]{transitionDrawable.getDrawable(1), drawable};
                                            } else {
                                                mDrawableSet = new Drawable[]{old, drawable};
                                            }
                                            // Cross-fades from the previous picture to the blurred
                                            // one over 300 ms.
                                            TransitionDrawable tDrawable = new TransitionDrawable(mDrawableSet);
                                            ivFolderImage.setImageDrawable(tDrawable);
                                            tDrawable.startTransition(300);
                                            System.gc();
                                        }
                                    }
                                });
                                // The next step is posted as soon as the blur is requested, not
                                // when it finishes.
                                folderThumbHandler.postDelayed(changFolderThumbnail, THUMBNAIL_CHANGE_INTERVAL);
                            }

                            @Override
                            public void onBitmapFailed(Drawable errorDrawable) {
                                // A failed load still schedules the next step, so the rotation
                                // goes on.
                                folderThumbHandler.postDelayed(changFolderThumbnail, THUMBNAIL_CHANGE_INTERVAL);
                            }

                            @Override
                            public void onPrepareLoad(Drawable placeHolderDrawable) {
                            }
                        };
                        // Network media, and local media without media info, use poster or artwork
                        // URLs. Local media with info use their stored thumbnail.
                        if (mediaFile.getMediaInfo() == null || mediaFile.isNetworkMedia()) {

                            if (mediaFile.isNetworkMedia()) {
                                // Priority is the OMDb poster link, then an artwork URL starting
                                // with http. With neither, this step shows nothing new and only
                                // schedules the next one.
                                if (mediaFile.getOmdbInfo() != null && !mediaFile.getOmdbInfo().getPosterLink().isEmpty()) {
                                    Picasso.with(context).load(mediaFile.getOmdbInfo().getPosterLink()).into(target);
                                } else if (!TextUtils.isEmpty(mediaFile.getArtWorkUrl()) && mediaFile.getArtWorkUrl().startsWith("http")) {
                                    Picasso.with(context).load(mediaFile.getArtWorkUrl()).into(target);
                                } else
                                    folderThumbHandler.postDelayed(changFolderThumbnail, THUMBNAIL_CHANGE_INTERVAL);
                            } else
                                folderThumbHandler.postDelayed(changFolderThumbnail, THUMBNAIL_CHANGE_INTERVAL);
                        } else {

                            // A thumbnail starting with http is fetched as a URL; any other value
                            // is read as a local file path.
                            if (mediaFile.getMediaInfo().getThumbnail() != null && !mediaFile.getMediaInfo().getThumbnail().isEmpty()) {
                                if (mediaFile.getMediaInfo().getThumbnail().startsWith("http")) {
                                    Picasso.with(context).load(mediaFile.getMediaInfo().getThumbnail()).into(target);
                                } else {
                                    Picasso.with(context).load(new File(mediaFile.getMediaInfo().getThumbnail())).into(target);
                                }
                            } else
                                folderThumbHandler.postDelayed(changFolderThumbnail, THUMBNAIL_CHANGE_INTERVAL);

                        }
                    }
                }
            }
        };
    }


    /**
     * It will set content of layout like text, media thumbnail etc.
     */
    private class MediaItemViewHolder extends RecyclerView.ViewHolder {
        /*
         * Data members.
         */
        private ImageView ivMediaThumbnail = null, ivMediaPlaceHolder = null;
        private RelativeLayout rltThumbnail = null;
        private LinearLayout rltMain = null;
        private ImageView selectionBox = null;
        private int position = -1;
        private View root = null;
        private ProgressBar pbLoading = null;
        private ImageView ivPlayStatus = null, ivSubtitleIndicator;
        private RelativeLayout rltFileName = null;
        private TextView tvMediaOrigName = null;
        private ImageView ivBlurImage = null;
        /**
         * Turns taps on the file-name strip into clicks on the tile.
         */
        private GestureDetector gestureListener = null;
        private RelativeLayout rltBlur = null;
        /**
         * Pie chart of the playback position, shown only for partly played files.
         */
        private PieChartView chart;
        private PieChartData data;


        /*
         * Constructor to initialize instance members.
         */
        public MediaItemViewHolder(View view, Context context) {
            super(view);
            this.root = view;
            ivPlayStatus = (ImageView) root.findViewById(R.id.iv_media_state);
            ivSubtitleIndicator = (ImageView) root.findViewById(R.id.iv_subtitle_indicator);
            chart = (PieChartView) root.findViewById(R.id.play_state_chart);
            ivMediaThumbnail = (ImageView) view.findViewById(R.id.iv_media_thumbnail);
            ivMediaPlaceHolder = (ImageView) view.findViewById(R.id.iv_media_holder);
            rltThumbnail = (RelativeLayout) view.findViewById(R.id.rlt_thumbnail);
            rltFileName = (RelativeLayout) view.findViewById(R.id.rlt_file_name);
            rltMain = (LinearLayout) view.findViewById(R.id.rlt_item_main);
            pbLoading = (ProgressBar) view.findViewById(R.id.pb_image_loader);
            selectionBox = (ImageView) view.findViewById(R.id.selection_checkbox);
            ivBlurImage = (ImageView) view.findViewById(R.id.iv_blur_image);
            tvMediaOrigName = (TextView) view.findViewById(R.id.tv_media_orig_name);
            // The detector uses the context passed in, which onCreateViewHolder supplies from the
            // adapter.
            gestureListener = new GestureDetector(context, new TapGesture());
            rltBlur = (RelativeLayout) this.root.findViewById(R.id.rlt_blur);
        }

        /**
         * it will set content of layout like text, media thumbnail etc.
         *
         * @param mediaFile can be local or online media.
         */

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        public void setContent(final MediaFile mediaFile, final int position, boolean selectionFlag) {

            this.position = position;
            if (selectionFlag) {
                selectionBox.setVisibility(View.VISIBLE);
            } else selectionBox.setVisibility(View.GONE);

            // set selection icon if media file is selected otherwise set un selection icon.
            if (selections[position]) {
                setCheckboxDrawable(selectionBox, R.drawable.select_icon);
            } else
                setCheckboxDrawable(selectionBox, R.drawable.unselect_icon);
            // The name overlay starts as the file name taken from the path; showOrigName replaces
            // it on each press.
            tvMediaOrigName.setText(CodeUtils.getFileNameFromPath(mediaFile.getPath()));
            // Tints the loading spinner with the accent colour on every bind.
            pbLoading.getIndeterminateDrawable().setColorFilter(context.getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_IN);
            MediaInfo mediaInfo = mediaFile.getMediaInfo();
            // With media info, the thumbnail is drawn now through setThumbnail, and the item is
            // parsed again only to fetch missing OMDb data while online. Without media info,
            // parsing starts whatever the connection, with this adapter passed as the listener.
            if (mediaInfo != null) {
                pbLoading.setVisibility(View.VISIBLE);
                setThumbnail(pbLoading, mediaFile, ivMediaThumbnail, R.drawable.library_video_placeholder);
                if (mediaFile.getOmdbInfo() == null && CodeUtils.isNetworkConnected(context)) {
                    mediaFile.parseItem(LibraryAdapter.this);
                }

            } else {
                pbLoading.setVisibility(View.VISIBLE);
                if (mediaFile.isNetworkMedia()) {
                    // Network media without info take the row position as their id before parsing.
                    mediaFile.setId((long) position);
                }
                mediaFile.parseItem(LibraryAdapter.this);
            }

            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRecyclerItemClick(position);
                }
            });
            root.setOnLongClickListener(new View.OnLongClickListener() {
                public boolean onLongClick(final View view) {
                    // The tag is set on the thumbnail view, and that view is what
                    // onRecyclerItemLongClick receives.
                    ivMediaThumbnail.setTag(position);
                    onRecyclerItemLongClick(ivMediaThumbnail);
                    return true;
                }
            });
            if (mediaFile.haveSubtitle(context))
                ivSubtitleIndicator.setVisibility(View.VISIBLE);
            else
                ivSubtitleIndicator.setVisibility(View.GONE);

            // Progress comes from the database by path. A file marked complete shows the complete
            // mark, one with a stored position shows the share played, and anything else shows the
            // new mark.
            long currentPosition = DBHandler.getInstance().getCurrentPosition(mediaFile.getPath());
            long totalLength = DBHandler.getInstance().getMediaLength(mediaFile.getPath());
            if (DBHandler.getInstance().isComplete(mediaFile.getPath())) {
                chart.setVisibility(View.GONE);
                ivPlayStatus.setVisibility(View.VISIBLE);
                ivPlayStatus.setImageResource(R.drawable.library_complete_media_indicator);
            } else if (currentPosition > 0) {
                // Example: 30000 of 120000 gives 25, drawn as a white slice of 25 and a blue slice
                // of 75. A stored length of 0 makes the float division infinite, which is above 99
                // and so shows the complete mark.
                float currentPositionPercent = ((float) currentPosition / totalLength) * 100;
                // Anything above 99 percent counts as finished.
                if (currentPositionPercent > 99) {
                    chart.setVisibility(View.GONE);
                    ivPlayStatus.setVisibility(View.VISIBLE);
                    ivPlayStatus.setImageResource(R.drawable.library_complete_media_indicator);
                } else {
                    chart.setVisibility(View.VISIBLE);
                    ivPlayStatus.setVisibility(View.GONE);
                    List<SliceValue> values = new ArrayList<SliceValue>();
                    SliceValue sliceValue = new SliceValue(currentPositionPercent, context.getResources().getColor(R.color.white));
                    values.add(sliceValue);
                    SliceValue sliceValue1 = new SliceValue(100 - currentPositionPercent, Color.parseColor("#2274e6"));
                    values.add(sliceValue1);
                    data = new PieChartData(values);
                    chart.setPieChartData(data);
                }
            } else {
                chart.setVisibility(View.GONE);
                ivPlayStatus.setVisibility(View.VISIBLE);
                ivPlayStatus.setImageResource(R.drawable.lib_new_media_indicator);
            }

            // Outside selection mode, pressing on the name strip shows the entry's name over a
            // blurred thumbnail, and releasing hides it. The listener consumes every event, and
            // the gesture detector turns single and double taps into clicks on the tile. In
            // selection mode the listener is removed.
            if (!selectionFlag) {
                rltFileName.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        gestureListener.onTouchEvent(motionEvent);
                        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                            // An empty library name falls back to the file name from the path.
                            if (mediaFile.getLibraryName().equals(""))
                                showOrigName(CodeUtils.getFileNameFromPath(mediaFile.getPath()));
                            else
                                showOrigName(mediaFile.getLibraryName());
                        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                            hideOrigName();
                        }
                        return true;
                    }
                });
            } else rltFileName.setOnTouchListener(null);
        }

        /**
         * A single tap is confirmed only once the double-tap timeout passes, so a double tap
         * yields one click through onDoubleTap and no second click from the first tap.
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


            // Waits 200 ms, then runs the thumbnail transition back to the sharp picture and fades
            // the blur layer out over 300 ms. Nothing happens if the thumbnail was never turned
            // into a transition.
            synchronized (rltFileName) {
                new Handler().postDelayed(new Runnable() {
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

        private void showOrigName(String path) {
            try {
                // Names are URL-decoded for display, so My%20Movie.mkv becomes My Movie.mkv. If
                // decoding fails, the raw text is shown.
                path = URLDecoder.decode(path, "UTF-8");
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                e.printStackTrace();
            }
            tvMediaOrigName.setText(path);
            // The blur layer fades in over 300 ms at once, while the thumbnail blur below may
            // still be in progress.
            ObjectAnimator fadein = ObjectAnimator.ofFloat(rltBlur, "alpha", 0f, 1f);
            fadein.setDuration(300);
            fadein.start();

            // After the first press the thumbnail is already a transition from sharp to blurred,
            // so it is simply replayed. The first press blurs the current bitmap at radius 4 and
            // sampling 8 and installs that transition.
            if (ivMediaThumbnail.getDrawable() instanceof TransitionDrawable) {
                ((TransitionDrawable) ivMediaThumbnail.getDrawable()).startTransition(200);
            } else {
                // A tile with no drawable yet gets no blur.
                BitmapDrawable drawable = (BitmapDrawable) ivMediaThumbnail.getDrawable();
                if (drawable != null) {
                    Bitmap bitmap = drawable.getBitmap();
                    synchronized (rltFileName) {
                        final BitmapDrawable finalDrawable = drawable;
                        Blurry.with(context)
                                .radius(4)
                                .sampling(8)
                                .animate()
                                .async(new Blurry.ImageComposer.ImageComposerListener() {
                                    @Override
                                    public void onImageReady(BitmapDrawable drawable) {
                                        Drawable[] dSet = new Drawable[]{finalDrawable, drawable};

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
     * Blurs a bitmap 100 ms later on the calling thread's looper at radius 4 and sampling 6, then
     * hands the result to the listener. The folder rotation calls this for each new thumbnail.
     */
    private void blurImage(Bitmap bitmap, Blurry.ImageComposer.ImageComposerListener listener) {
        Handler h = new Handler();
        Runnable r = new Runnable() {
            @Override
            public void run() {
                Blurry.with(context)
                        .radius(4)
                        .sampling(6)
                        .animate()
                        .async(listener)
                        .onto(context, bitmap);
            }
        };
        h.postDelayed(r, 100);

    }

    /**
     * it will return selected items from adapter's item list.
     *
     * @return list containing selected items.
     */
    public List getSelectedItemsList() {
        // Walks the flags by index, so the result keeps list order. This relies on selections and
        // itemList having matching positions.
        List<Item> selectedItems = new ArrayList<>();
        for (int index = 0; index < selections.length; index++) {
            if (selections[index])
                selectedItems.add(itemList.get(index));
        }
        return selectedItems;
    }

    public void clearSelectedItemsList() {
        // Only the flags are reset; the counters and the tiles keep their state until
        // setSelectionFlag or a rebind.
        Arrays.fill(selections, Boolean.FALSE);
    }

    public void setCheckboxDrawable(ImageView checkbox, int drawable) {
        // Context.getDrawable exists from Lollipop on, and older versions go through Resources.
        // The icon is set as the background, not as the image.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            checkbox.setBackground(context.getDrawable(drawable));
        } else
            checkbox.setBackground(context.getResources().getDrawable(drawable));
    }
}
