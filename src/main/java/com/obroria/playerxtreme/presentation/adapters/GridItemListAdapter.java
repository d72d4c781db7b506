/*
 * Shows a list of media files in a RecyclerView grid, sizing each media cell from the screen
 * width, orientation and tablet check, and binding its title, folder path, type icon, thumbnail
 * and playback progress. Taps go through onRecyclerItemClick to the OnItemTap listener. Long
 * presses and the options icon open the shared ItemPopupMenu, which calls back into onPlay,
 * onOpenWith or onFolderOpen with the item index. Items are parsed with this adapter as the
 * OnDataSetChanged listener, so a parse that reports back triggers sortList. The context, item
 * list and tap listener live in BaseAdapter, while the media layout id and layout manager should
 * be set before holders are created.
 */
package com.obroria.playerxtreme.presentation.adapters;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.obroria.playerxtreme.R;
import com.obroria.playerxtreme.model.bl.CodeUtils;
import com.obroria.playerxtreme.model.bo.Folder;
import com.obroria.playerxtreme.model.bo.Item;
import com.obroria.playerxtreme.model.bo.MediaFile;
import com.obroria.playerxtreme.model.bo.MediaInfo;
import com.obroria.playerxtreme.model.util.LayoutUtils;
import com.obroria.playerxtreme.presentation.activities.BaseActivity;
import com.obroria.playerxtreme.presentation.activities.FileManagerActivity;
import com.obroria.playerxtreme.presentation.fragments.AudioFragment;
import com.obroria.playerxtreme.presentation.fragments.VideoFragment;
import com.obroria.playerxtreme.presentation.interfaces.OnDataSetChanged;
import com.obroria.playerxtreme.presentation.interfaces.OnItemTap;
import com.obroria.playerxtreme.presentation.interfaces.OnRecyclerItemClickListener;
import com.obroria.playerxtreme.presentation.views.ItemPopupMenu;
import com.squareup.picasso.Transformation;

import java.io.File;
import java.util.List;

public class GridItemListAdapter extends BaseAdapter implements OnRecyclerItemClickListener,OnDataSetChanged {
    private static final int VIEW_TYPE_COUNT = 2;
    private LayoutInflater layoutInflater = null;
    /**
     * Rounded-image transformation built with no border, zero corner radius and no oval, so it
     * keeps plain square edges.
     */
    private Transformation transformation= null;
    /**
     * -1 is a sentinel meaning "not set"; getMediaLayoutId then falls back to the library grid
     * layout.
     */
    private int mediaLayoutId = -1;
    /**
     * Optional, supplied through setLayoutManager; only read while sizing channel grid cells.
     */
    private RecyclerView.LayoutManager layoutManager;

    public GridItemListAdapter(Context context, List<MediaFile> itemList) {
        this.context = context;
        // Raw cast so the list of media files can be stored in the inherited item list, whose
        // elements are read back as Item.
        this.itemList = (List) itemList;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        transformation = new RoundedTransformationBuilder()
                .borderColor(Color.BLACK)
                .borderWidthDp(0)
                .cornerRadiusDp(0)
                .oval(false)
                .build();
    }

    /**
     * Listener that receives media taps; it must be set before any tap reaches
     * onRecyclerItemClick, which calls it without a null check.
     */
    public OnItemTap getOnItemTap() {
        return onItemTap;
    }

    public void setOnItemTap(OnItemTap onItemTap) {
        this.onItemTap = onItemTap;
    }


    /**
     * Callback from MediaFile.parseItem; re-sorts the list once parsed data arrives.
     */
    @Override
    public void DataSetChanged() {
        sortList();
    }

    /**
     * Scan callbacks are accepted but ignored; only DataSetChanged reacts here.
     */
    @Override
    public void folderScanComplete() {
    }

    @Override
    public void rootScanComplete() {

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        RecyclerView.ViewHolder holder;
        View view ;
        if(type==0){
            view = layoutInflater.inflate(R.layout.layout_folder_item,viewGroup,false);
            holder = new FolderItemViewHolder(view);
        }else {
            view = layoutInflater.inflate(getMediaLayoutId(), viewGroup, false);
            resizeItem(view);
            holder = new MediaItemViewHolder(view);
        }
        view.setBackgroundColor(Color.TRANSPARENT);
        return holder;
    }

    /**
     * Picks a cell width as a percentage of the device width, chosen by layout, orientation and
     * tablet check, then derives the height as floor(width × ratio), 1.7 for the channel layout
     * and 1.65 otherwise. For example, a non-tablet portrait library cell uses 31%; if that yields
     * 334.8, the height is floor(552.42) = 552 and the params are 335 × 552.
     */
    private void resizeItem(View view) {
        float width,height;
        if(getMediaLayoutId()==R.layout.layout_channel_media_grid_item){

            if(LayoutUtils.isLandScape(context)){
                if(!LayoutUtils.isTablet(context)){
                    width = LayoutUtils.getDeviceWidthInPercent(context,19.5f);
                    height = (float)Math.floor(width*1.7f);
                }else{
                    width = LayoutUtils.getDeviceWidthInPercent(context,19.02f);
                    height = (float)Math.floor(width*1.7f);
                }

            }else{
                if(LayoutUtils.isTablet(context)){
                    width = LayoutUtils.getDeviceWidthInPercent(context,32.8f);
                    height = (float)Math.floor(width*1.7f);
                }else{
                    width = LayoutUtils.getDeviceWidthInPercent(context,32.5f);
                    height = (float)Math.floor(width*1.7f);
                }
            }
            // Defaults to one column when no GridLayoutManager is attached.
            int columns =1;
            if(layoutManager!=null&&layoutManager instanceof GridLayoutManager){
                columns = ((GridLayoutManager)layoutManager).getSpanCount();
            }
            // FrameLayout params are used because the cell is inflated without being attached; the
            // rounded width and floored height fix the cell size.
            view.setLayoutParams(new FrameLayout.LayoutParams(Math.round(width), Math.round(height)));
        }
        else{
            if(LayoutUtils.isTablet(context)){
                if(!LayoutUtils.isLandScape(context)){
                    width = LayoutUtils.getDeviceWidthInPercent(context,28);
                    height = (float)Math.floor(width*1.65f);
                }else{
                    width = LayoutUtils.getDeviceWidthInPercent(context,18);
                    height = (float)Math.floor(width*1.65f);
                }
            }else{
                if(!LayoutUtils.isLandScape(context)) {
                    width = LayoutUtils.getDeviceWidthInPercent(context, 31f);
                    height = (float)Math.floor(width*1.65f);
                }else{
                    width = LayoutUtils.getDeviceWidthInPercent(context, 19f);
                    height = (float)Math.floor(width*1.65f);
                }
            }


            view.setLayoutParams(new FrameLayout.LayoutParams(Math.round(width), Math.round(height)));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        MediaItemViewHolder mediaItemViewHolder =(MediaItemViewHolder) viewHolder;
        mediaItemViewHolder.setContent((MediaFile)itemList.get(position),position);
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = 0;
        if(position<itemList.size()){
            Item item = itemList.get(position);
            viewType =(item instanceof Folder)?0:1;
        }
        return viewType;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return itemList!=null?itemList.size():0;
    }

    /**
     * True only when the context is a FileManagerActivity whose current fragment is an
     * AudioFragment or VideoFragment; the popup offers "open folder" only in that case.
     */
    private boolean isInstanceOfMediaFragment() {
        return context instanceof FileManagerActivity &&
                (((BaseActivity)context).getAbstractFragment() instanceof AudioFragment
                        || ((BaseActivity)context).getAbstractFragment() instanceof VideoFragment);
    }

    @Override
    public void onRecyclerItemClick(int position) {
        if(isValidItemIndex(position)){
            onItemTap.onMediaFileTap((MediaFile)itemList.get(position));
        }
    }

    @Override
    public boolean isValidItemIndex(int position) {
        // Negative positions are not rejected here; only the upper bound and null entries are
        // checked.
        return itemList!=null&&itemList.size()>position&&itemList.get(position)!=null;
    }

    @Override
    public void onRecyclerItemLongClick(View view) {
        Log.w("ItemListAdapter","onRecyclerItemLongClick");
        ItemPopupMenu itemPopupMenu = ItemPopupMenu.getInstance();
        itemPopupMenu.initializePopupMenu(context,R.menu.item_popup_menu,view,1);
        itemPopupMenu.setPlayAllVisibility(isPlayAllVisible());
        itemPopupMenu.setAddToLibraryVisibility(true);
        int itemIndex = Integer.parseInt(view.getTag().toString());
        if(!isInstanceOfMediaFragment()){
            itemPopupMenu.setOpenFolderVisibility(false);
        }else{
            itemPopupMenu.setOpenFolderVisibility(true);

        }
        itemPopupMenu.setRemoveFromLibraryVisibility(false);
        itemPopupMenu.showPopupMenu();
        // Registering this adapter lets the menu route Play, Open With and Open Folder back to the
        // index-based handlers below.
        itemPopupMenu.setOnItemPopupMenuAction(this);
    }


    @Override
    public void onFolderOpen(int index) {
        if(context!=null && context instanceof FileManagerActivity){
            if(itemList!=null&&itemList.get(index)!=null){
                ((FileManagerActivity)context).onFolderOpen(itemList.get(index).getPath());
            }
        }
    }

    @Override
    public void onRemoveFromLibrary(int index) {

    }

    @Override
    public void onOpenWith(int index) {
        if(itemList!=null&&itemList.get(index)!=null){
            com.obroria.playerxtreme.model.bo.Item item = itemList.get(index);
            File myFile = new File(item.getPath());
            Intent intent = new Intent();
            intent.setAction(android.content.Intent.ACTION_VIEW);
            if(((MediaFile)item).isAudio()){
                intent.setDataAndType(Uri.fromFile(myFile), "audio/*");
            }else{
                intent.setDataAndType(Uri.fromFile(myFile), "video/*");
            }
            context.startActivity(intent);
        }

    }

    @Override
    public void onPlay(int index) {
        onRecyclerItemClick(index);
    }

    public int getMediaLayoutId() {
        return mediaLayoutId!=-1?mediaLayoutId:R.layout.layout_library_media_grid_item;
    }

    public void setMediaLayoutId(int mediaLayoutId) {
        this.mediaLayoutId = mediaLayoutId;
    }

    /**
     * Holder for the folder row layout; shows the folder title, a media count summary and an
     * alternating background.
     */
    class FolderItemViewHolder extends RecyclerView.ViewHolder {
        private TextView tvFolderTitle =null;
        private TextView tvMediaCount =null;
        private RelativeLayout rltMain =null;
        private RelativeLayout rltFolder =null;
        private int position =-1;
        private View root;


        public FolderItemViewHolder(View view) {
            super(view);
            root = view;
            tvFolderTitle = (TextView)view.findViewById(R.id.tv_folder_title);
            tvMediaCount = (TextView) view.findViewById(R.id.tv_media_count);
            rltMain = (RelativeLayout)view.findViewById(R.id.rlt_item_main);
            rltFolder = (RelativeLayout) view.findViewById(R.id.rlt_folder);
        }

        /**
         * The text is "N videos", with "-M audio files" appended only when M > 0. N is |media
         * count − audio count|; for example, 10 media files with 3 audio gives "7 videos-3 audio
         * files", and 5 with 0 audio gives "5 videos".
         */
        public void setContent(Folder item, final int position) {
            this.position = position;

            String folderDetails = "";
            final int videoFilesCount = Math.abs(item.getMediaFilesCount()-item.getAudioFilesCount());

            folderDetails =  videoFilesCount+" videos";
            boolean isAudioAvailable = false;
            if(item.getAudioFilesCount()>0){
                isAudioAvailable =true;
            }
            if(isAudioAvailable){
                folderDetails+="-"+item.getAudioFilesCount()+" audio files";
            }
            tvFolderTitle.setText(item.getTitle());
            tvMediaCount.setText(folderDetails);

            // Odd positions get the colored background and even positions the dim one, which
            // stripes adjacent rows.
            if(position%2 ==1){
                rltMain.setBackgroundResource(R.drawable.item_list_color_bg);
            }else{
                rltMain.setBackgroundResource(R.drawable.item_list_dim_bg);
            }

            // Position is captured as a final, so each rebind replaces the listener and recycled
            // rows never report a stale index.
            root.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onRecyclerItemClick(position);
                }
            });
        }
    }


    private class MediaItemViewHolder extends RecyclerView.ViewHolder {
        private TextView tvMediaTitle =null;
        private TextView tvMediaDetails =null;
        private TextView tvMediaSize =null;
        private TextView tvMediaPath =null;
        private TextView tvMediaResolution =null;
        private ImageView ivMediaThumbnail =null;
        private ImageView ivMediaPlaceHolder =null;
        private ImageView ivOptions =null;
        private RelativeLayout rltThumbnail =null;
        private LinearLayout rltMain =null;
        private int position =-1;
        private View root = null;
        private ProgressBar progressBar = null;
        private ProgressBar pbLoading = null;

        public MediaItemViewHolder(View view) {
            super(view);
            root = view;
            tvMediaTitle = (TextView)view.findViewById(R.id.tv_media_title);
            tvMediaDetails = (TextView)view.findViewById(R.id.tv_media_details);
            tvMediaSize = (TextView) view.findViewById(R.id.tv_media_size);
            tvMediaResolution = (TextView) view.findViewById(R.id.tv_media_resolution);
            ivMediaThumbnail = (ImageView)view.findViewById(R.id.iv_media_thumbnail);
            ivOptions = (ImageView)view.findViewById(R.id.iv_options);
            tvMediaPath = (TextView)view.findViewById(R.id.tv_media_path);
            ivMediaPlaceHolder = (ImageView)view.findViewById(R.id.iv_media_holder);
            rltThumbnail = (RelativeLayout)view.findViewById(R.id.rlt_thumbnail);
            rltMain = (LinearLayout)view.findViewById(R.id.rlt_item_main);
            progressBar = (ProgressBar)view.findViewById(R.id.progressBar);
            pbLoading = (ProgressBar)view.findViewById(R.id.pb_image_loader);
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        public void setContent(final MediaFile item, final int position) {
            this.position = position;
            ivOptions.setTag(position);
            ivOptions.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onRecyclerItemLongClick(view);
                }
            });
            tvMediaTitle.setText(item.getTitle());
            tvMediaPath.setText(item.getParentDirectoryPath());
            pbLoading.getIndeterminateDrawable().setColorFilter(context.getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_IN);
            MediaInfo mediaInfo = item.getMediaInfo();

            // With media info already present, a lookup runs only when no OMDb info exists yet and
            // the network is up. The size, resolution and details views are hidden, and the
            // thumbnail is loaded with a placeholder.
            if(mediaInfo!=null){
                if(item.getOmdbInfo()==null && CodeUtils.isNetworkConnected(context)){
                    item.parseItem(GridItemListAdapter.this);
                }
                tvMediaSize.setVisibility(View.GONE);
                tvMediaResolution.setVisibility(View.GONE);
                tvMediaDetails.setVisibility(View.GONE);
                setThumbnail(pbLoading,item,ivMediaThumbnail, R.drawable.thumb_placeholder);
            }else{
                // Without media info, the old thumbnail is cleared so a recycled cell does not
                // show another item's image. Network media get the position as their id before
                // parsing, and parse results come back through DataSetChanged.
                ivMediaThumbnail.setImageDrawable(null);
                if(item.isNetworkMedia()){
                    item.setId((long) position);
                }
                item.parseItem(GridItemListAdapter.this);
                tvMediaDetails.setText("");
                tvMediaResolution.setText("");
            }
            ivMediaThumbnail.setVisibility(View.VISIBLE);
            // Type 3 shows the unknown-file icon; other types choose the audio or video icon by
            // isAudio.
            if(item.getType()==3){
                ivMediaPlaceHolder.setImageResource(R.drawable.ic_unknown_file);
            }else{
                if(item.isAudio()){
                    ivMediaPlaceHolder.setImageResource(R.drawable.audio_icon);
                }else{
                    ivMediaPlaceHolder.setImageResource(R.drawable.video_icon);
                }
            }

            root.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onRecyclerItemClick(position);
                }
            });

            root.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Tags the thumbnail with the position first, because the popup handler parses
                    // the index from the passed view's tag. Returning true consumes the long press
                    // so no click follows.
                    ivMediaThumbnail.setTag(position);
                    onRecyclerItemLongClick(ivMediaThumbnail);
                    return true;
                }
            });

            // Progress is shown only when playback has started. Times are rounded to ints for the
            // bar; for example, total 5400.4 and current 1200.6 give max 5400 and progress 1201.
            // Otherwise the bar is reset to 0 of 100, so a recycled cell shows no leftover
            // progress.
            if(item.getCurrentTime()>0){
                progressBar.setMax(Math.round(item.getTotalTime()));
                progressBar.setProgress(Math.round(item.getCurrentTime()));
            }else{
                progressBar.setMax(100);
                progressBar.setProgress(0);
            }
        }

    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return layoutManager;
    }

    /**
     * Should be set before holders are created if channel cells are to see the grid's span count.
     */
    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }
}
