/*
 * Shows the contents of one Folder in a RecyclerView, as folder tiles and media tiles, and handles
 * taps, long taps and popup-menu actions on them. The constructor and DataSetChanged copy the
 * folder's item list into itemList. refreshAdapter sorts that list and notifies the view on the UI
 * thread of the hosting FileManagerActivity. Each holder stores its list position in click
 * listeners and view tags, and every action finds its item in itemList by that position. Media
 * without MediaInfo are parsed with this adapter passed as the OnDataSetChanged callback. A long
 * tap sets up the shared ItemPopupMenu with this adapter as its action handler, so the onPlay,
 * onFolderOpen and onAddToLibrary callbacks act on the same list.
 */
package com.obroria.playerxtreme.presentation.adapters;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.obroria.playerxtreme.Constants;
import com.obroria.playerxtreme.R;
import com.obroria.playerxtreme.data.DBHandler;
import com.obroria.playerxtreme.model.bl.PreferenceBL;
import com.obroria.playerxtreme.model.bo.Folder;
import com.obroria.playerxtreme.model.bo.Item;
import com.obroria.playerxtreme.model.bo.LibraryFolder;
import com.obroria.playerxtreme.model.bo.MediaFile;
import com.obroria.playerxtreme.model.bo.MediaInfo;
import com.obroria.playerxtreme.model.util.FileUtils;
import com.obroria.playerxtreme.model.util.LayoutUtils;
import com.obroria.playerxtreme.model.util.MediaUtils;
import com.obroria.playerxtreme.presentation.activities.FileManagerActivity;
import com.obroria.playerxtreme.presentation.interfaces.OnDataSetChanged;
import com.obroria.playerxtreme.presentation.interfaces.OnRecyclerItemClickListener;
import com.obroria.playerxtreme.presentation.views.ItemPopupMenu;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.videolan.libvlc.util.AndroidUtil;
import org.videolan.medialibrary.media.MediaWrapper;

public class ItemListAdapter extends BaseAdapter implements OnRecyclerItemClickListener,OnDataSetChanged {

    /**
     * Folder whose items fill itemList; clearList replaces it, and DataSetChanged reloads from
     * whichever folder is current.
     */
    private Folder currentFolder=null;

    private static final int VIEW_TYPE_COUNT = 2;
    protected LayoutInflater layoutInflater = null;

    private Transformation transformation=null;
    public ItemListAdapter(Context context, int layoutId, Folder currentFolder){
        this.context=context;
        // A copy is taken, so later changes to the folder's own list appear only after
        // DataSetChanged copies it again.
        itemList=new ArrayList<>(currentFolder.getItemsList());
        this.currentFolder=currentFolder;
        layoutInflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Picasso transformation with 5 dp rounded corners, not oval, and a zero-width border so
        // no outline is drawn.
        transformation=new RoundedTransformationBuilder().borderColor(Color.BLACK).borderWidthDp(0).cornerRadiusDp(5).oval(false).build();

    }

    @Override
    public void DataSetChanged() {
        // Replaces and sorts the list but does not notify the RecyclerView, so the rows change
        // only after a later notify such as refreshAdapter.
        itemList=new ArrayList<>(currentFolder.getItemsList());
        sortList();
    }

    @Override
    public void folderScanComplete() {

    }

    @Override
    public void rootScanComplete() {
        
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder viewHolder;
        if(viewType==0) {


            view=layoutInflater.inflate(R.layout.layout_folder_grid_item, parent,false);
            viewHolder=new FolderItemViewHolder(view);

            resizeItem(view, true);
        } else {
            view=layoutInflater.inflate(R.layout.layout_media_browse_item, parent,false);
            viewHolder=new MediaItemViewHolder(view);

            resizeItem(view, true);
        }

        // Overrides any background set in the inflated layout, so only the tile content is drawn.
        view.setBackgroundColor(Color.TRANSPARENT);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder class always matches the item at this position because both come from
        // getItemViewType, and this is what makes the casts below valid.
        if(holder instanceof FolderItemViewHolder) {
            FolderItemViewHolder vh=(FolderItemViewHolder)holder;
            vh.setContent((Folder)itemList.get(position),position);
        } else {
            MediaItemViewHolder vh=(MediaItemViewHolder) holder;
            vh.setContent((MediaFile)itemList.get(position),position);
        }
    }

    private void setTranslateAnimation(View view){
        TranslateAnimation anim = new TranslateAnimation(0, 0,0,100);
        anim.setDuration(400);
        view.startAnimation(anim);
    }

    @Override
    public int getItemViewType(int position) {
        int viewType=0;
        if(position<itemList.size()) {

            Item item = itemList.get(position);

            viewType = item instanceof Folder ? 0 : 1;
        }
        return viewType;
    }

    @Override
    public int getItemCount() {
        return itemList!=null?itemList.size():0;
    }

    @Override
    public void refreshAdapter() {
        ((FileManagerActivity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sortList();
                notifyDataSetChanged();
            }
        });

    }



    private class FolderItemViewHolder extends RecyclerView.ViewHolder{
        private TextView tvMediaTitle=null;
        private TextView tvMediaDetails=null;
        private ImageView ivMediaThumbnail=null;
        private ImageView ivOptions=null;

        private View root=null;

        public FolderItemViewHolder(View view){
            super(view);
            root=view;
            tvMediaTitle=(TextView)view.findViewById(R.id.tv_media_title);
            tvMediaDetails=(TextView)view.findViewById(R.id.tv_media_details);
            ivMediaThumbnail=(ImageView)view.findViewById(R.id.iv_media_thumbnail);
            ivOptions=(ImageView)view.findViewById(R.id.iv_options);

        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        public void setContent(final Folder folder, final int position){

            ivOptions.setTag(position);
            ivOptions.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onRecyclerItemLongClick(view);
                }
            });

            tvMediaTitle.setText(folder.getTitle());

            ivMediaThumbnail.setVisibility(View.VISIBLE);
            if(folder.getItemsList().size()>0){
                tvMediaDetails.setText(folder.getItemsList().size()+" Items");

            } else {
                tvMediaDetails.setText("");
            }

            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onRecyclerItemClick(position);
                }
            });

            root.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {

                    // The tag is set on the thumbnail, which then serves as both the index carrier
                    // and the view passed to the popup menu.
                    ivMediaThumbnail.setTag(position);
                    onRecyclerItemLongClick(ivMediaThumbnail);
                    return true;
                }
            });
        }
        
    }

    protected class MediaItemViewHolder extends RecyclerView.ViewHolder{
        private TextView tvMediaTitle=null;
        private TextView tvMediaDetails=null;
        private TextView tvMediaSize=null;
        private TextView tvMediaPath=null;
        private TextView tvMediaResolution=null;
        private ImageView ivMediaThumbnail=null;
        private ImageView ivMediaPlaceHolder=null;
        private ImageView ivOptions=null;
        private RelativeLayout rltThumbnail=null;
        private LinearLayout rltMain=null;
        /**
         * Set on each bind and read by the click listeners, so a recycled holder acts on the item
         * it currently shows.
         */
        private int position=-1;
        private View root=null;

        private ProgressBar progressBar=null;
        private ProgressBar pbLoading=null;

        private MediaItemViewHolder(View view){
            super(view);
            root=view;
            tvMediaTitle=(TextView)view.findViewById(R.id.tv_media_title);
            tvMediaDetails=(TextView)view.findViewById(R.id.tv_media_details);
            tvMediaSize=(TextView)view.findViewById(R.id.tv_media_size);
            tvMediaResolution=(TextView)view.findViewById(R.id.tv_media_resolution);
            ivMediaThumbnail=(ImageView)view.findViewById(R.id.iv_media_thumbnail);
            ivOptions=(ImageView)view.findViewById(R.id.iv_options);
            tvMediaPath=(TextView)view.findViewById(R.id.tv_media_path);
            ivMediaPlaceHolder=(ImageView)view.findViewById(R.id.iv_media_holder);
            rltThumbnail=(RelativeLayout)view.findViewById(R.id.rlt_thumbnail);
            rltMain=(LinearLayout) view.findViewById(R.id.rlt_item_main);
            progressBar=(ProgressBar) view.findViewById(R.id.progressBar);
            pbLoading=(ProgressBar) view.findViewById(R.id.pb_image_loader);
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        public void setContent(final MediaFile mediaFile, final int itemPosition){

            this.position=itemPosition;

            ivOptions.setTag(itemPosition);
            ivOptions.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onRecyclerItemLongClick(view);
                }
            });

            tvMediaTitle.setText(mediaFile.getTitle());
            tvMediaPath.setText(mediaFile.getParentDirectoryPath());

            // Tints the loading spinner with the accent colour on every bind.
            pbLoading.getIndeterminateDrawable().setColorFilter(context.getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_IN);

            MediaInfo mediaInfo=mediaFile.getMediaInfo();

            if(mediaInfo!=null){
                pbLoading.setVisibility(View.VISIBLE);
                setThumbnail(mediaFile);
            } else {
                ivMediaThumbnail.setImageDrawable(null);
                pbLoading.setVisibility(View.VISIBLE);
                if(mediaFile.isNetworkMedia()){
                    // Network media take the list position as their id before parsing, so the item
                    // at position 4 gets id 4.
                    mediaFile.setId((long) itemPosition);
                }
                mediaFile.parseItem(ItemListAdapter.this);
                tvMediaDetails.setText("");
                tvMediaResolution.setText("");
            }

            ivMediaThumbnail.setVisibility(View.VISIBLE);

            // type 3: unknown file
            if(mediaFile.getType()==3){
                ivMediaPlaceHolder.setImageResource(R.drawable.ic_unknown_file);
            } else {
                // Placeholder icon under the thumbnail: audio files get the audio icon, and every
                // other known type gets the video icon.
                if(mediaFile.isAudio()){
                    ivMediaPlaceHolder.setImageResource(R.drawable.audio_icon);
                } else {
                    ivMediaPlaceHolder.setImageResource(R.drawable.video_icon);
                }
            }

            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onRecyclerItemClick(position);
                }
            });

            root.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {

                    ivMediaThumbnail.setTag(position);
                    onRecyclerItemLongClick(ivMediaThumbnail);
                    return true;
                }
            });
        }

        /**
         * Chooses the image source in three cases: local media with info use the stored thumbnail,
         * network media use a poster or artwork URL, and anything else is cleared.
         */
        private void setThumbnail(MediaFile mediaFile){

            // Both outcomes hide the spinner, so a failed load does not leave it spinning.
            Callback callback=new Callback() {
                @Override
                public void onSuccess() {
                    pbLoading.setVisibility(View.GONE);
                }

                @Override
                public void onError() {
                    pbLoading.setVisibility(View.GONE);
                }
            };
            if(mediaFile.getMediaInfo() != null && !mediaFile.isNetworkMedia()) {
                ivMediaThumbnail.setImageDrawable(null);
                if (mediaFile.getMediaInfo().getThumbnail()!=null && !mediaFile.getMediaInfo().getThumbnail().isEmpty()) {
                    // A thumbnail string starting with "http" is loaded as a URL, and anything
                    // else is treated as a local file path.
                    if (mediaFile.getMediaInfo().getThumbnail().startsWith("http")) {
                        Picasso.with(context).load(mediaFile.getMediaInfo().getThumbnail()).into(ivMediaThumbnail, callback);
                    } else {
                        Picasso.with(context).load(new File(mediaFile.getMediaInfo().getThumbnail())).into(ivMediaThumbnail, callback);
                    }
                } else {
                    pbLoading.setVisibility(View.GONE);
                }

            } else if (mediaFile.isNetworkMedia()){
                // The OMDb poster link is tried first. Artwork is used only when it is a non-empty
                // http URL, and otherwise the image is cleared.
                if(mediaFile.getOmdbInfo()!=null && mediaFile.getOmdbInfo().getPosterLink()!=null &&
                        !mediaFile.getOmdbInfo().getPosterLink().isEmpty()){
                    Picasso.with(context).load(mediaFile.getOmdbInfo().getPosterLink()).into(ivMediaThumbnail,callback);
                } else {
                    if(!TextUtils.isEmpty(mediaFile.getArtWorkUrl()) && mediaFile.getArtWorkUrl().startsWith("http")){
                        Picasso.with(context).load(mediaFile.getArtWorkUrl()).into(ivMediaThumbnail,callback);
                    } else {
                        ivMediaThumbnail.setImageDrawable(null);
                    }
                }
                // For network media the spinner is hidden right away, without waiting for the
                // Picasso callback.
                pbLoading.setVisibility(View.GONE);
            } else {
                ivMediaThumbnail.setImageDrawable(null);
                // View.setBackground exists only from API 16, so older devices use the deprecated
                // setBackgroundDrawable.
                if (AndroidUtil.isJellyBeanOrLater)  {
                    rltThumbnail.setBackground(null);
                } else {
                    rltThumbnail.setBackgroundDrawable(null);
                }
                pbLoading.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Width is a percentage of the device width, chosen by tablet/phone and portrait/landscape,
     * and height is the floor of width times 1.8 for folders or 1.65 for media. If
     * getDeviceWidthInPercent yields 346.68 for a phone folder in portrait, height becomes
     * floor(624.024)=624 and the rounded width is 347.
     */
    protected void resizeItem(View view,boolean isFolder){
        float width=0;
        float height=0;

        if(isFolder){
            if(LayoutUtils.isTablet(context)){
                if(!LayoutUtils.isLandScape(context)){
                    width=LayoutUtils.getDeviceWidthInPercent(context,32.8f);
                    height=(float) Math.floor((width*1.8f));
                } else {
                    width=LayoutUtils.getDeviceWidthInPercent(context,19.0f);
                    height=(float) Math.floor((width*1.8f));
                }

            } else {
                if(!LayoutUtils.isLandScape(context)){
                    width=LayoutUtils.getDeviceWidthInPercent(context,32.1f);
                    height=(float) Math.floor((width*1.8f));
                } else {
                    width=LayoutUtils.getDeviceWidthInPercent(context,19.0f);
                    height=(float) Math.floor((width*1.8f));
                }
            }
        } else {
            if(LayoutUtils.isLandScape(context)){
                if(!LayoutUtils.isTablet(context)){
                    width=LayoutUtils.getDeviceWidthInPercent(context,19.5f);
                    height=(float) Math.floor((width*1.65f));
                } else {
                    width=LayoutUtils.getDeviceWidthInPercent(context, 19.8f);
                    height=(float) Math.floor((width*1.65f));
                }

            } else {
                if(LayoutUtils.isTablet(context)) {
                    width = LayoutUtils.getDeviceWidthInPercent(context, 32.8f);
                    height=(float) Math.floor((width*1.65f));
                } else {
                    width = LayoutUtils.getDeviceWidthInPercent(context, 32.5f);
                    height=(float) Math.floor((width*1.65f));
                }

            }
        }

        // Rounding to whole pixels happens only here; height is already floored.
        FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(Math.round(width),Math.round(height));
        view.setLayoutParams(params);
    }

    /**
     * Switches the folder and empties the list but neither reloads nor notifies; DataSetChanged
     * then fills the list from the new folder.
     */
    public void clearList(Folder folder){
        currentFolder=folder;
        if(itemList!=null)
            itemList.clear();
    }

    @Override
    public void onRecyclerItemClick(int itemPosition) {

        if(isValidItemIndex(itemPosition)) {

            Item gridItem = itemList.get(itemPosition);
            if (gridItem.getId() != null)
            {
                gridItem.setAccessDate(new Date().getTime());
                gridItem.save();
            }
            if (gridItem instanceof Folder)
            {
                onItemTap.onFolderTap((Folder) gridItem);
            }
            else
            {


                if(((MediaFile)gridItem).isAudio()) {
                    playAudioFile((MediaFile)gridItem);
                } else {
                    if(gridItem.getId()!=null && !((MediaFile) gridItem).isNetworkMedia()){
                        PreferenceBL.getInstance().setLastPlayedFile(context, gridItem.getId());
                    }
                    onItemTap.onMediaFileTap((MediaFile) gridItem);
                }

            }
        }
    }

    /**
     * Builds a one-entry playlist. Constants.selectedPlayList is replaced and receives the
     * MediaFile at the same index as its wrapper, so the two lists stay parallel for
     * MediaUtils.openList starting at index 0.
     */
    public void playAudioFile(MediaFile mediaFile){

        Constants.selectedPlayList=new ArrayList<>();
        ArrayList<MediaWrapper> mediaWraperList=new ArrayList<>();

        Constants.selectedPlayList.add(mediaFile);
        Uri filePathUri = mediaFile.isNetworkMedia() ? Uri.parse(mediaFile.getPath().replaceAll(" ","%20")) : FileUtils.convertLocalUri(mediaFile.getPath());
        com.obroria.playerxtreme.model.bl.MediaWrapper mediaWrapper=new com.obroria.playerxtreme.model.bl.MediaWrapper(filePathUri);
        mediaWrapper.setArtworkURL(mediaFile.getArtWorkUrl());
        // The artwork URL is preferred, and the MediaInfo thumbnail is the fallback when no
        // artwork URL is set.
        if(mediaWrapper.getArtworkURL()==null && mediaFile.getMediaInfo()!=null)
            mediaWrapper.setArtworkURL(mediaFile.getMediaInfo().getThumbnail());

        mediaWrapper.setDisplayTitle(mediaFile.getTitle());
        mediaWrapper.setSize(mediaFile.getSize());

        mediaWraperList.add(mediaWrapper);

        MediaUtils.openList(context,mediaWraperList,0);
    }

    @Override
    public void onRecyclerItemLongClick(View v) {

        Log.w("ItemListAdapter", "onRecyclerItemLongClick");
        ItemPopupMenu itemPopupMenu= ItemPopupMenu.getInstance();
        itemPopupMenu.initializePopupMenu(context,R.menu.item_popup_menu,v,1);

        int position = Integer.parseInt(v.getTag().toString());
        if(itemList.get(position) instanceof Folder) {
            itemPopupMenu.setFolderPopupMenuItems();
        } else {
            if(((MediaFile)itemList.get(position)).isNetworkMedia()){
                itemPopupMenu.setOpenFolderVisibility(false);
                itemPopupMenu.setPlayAllVisibility(true);
                itemPopupMenu.setShareVisibility(false);

            } else {
                itemPopupMenu.setOpenFolderVisibility(false);
                itemPopupMenu.setPlayAllVisibility(true);
                itemPopupMenu.setShareVisibility(true);
            }
        }

        itemPopupMenu.setAddToLibraryVisibility(true);
        itemPopupMenu.setRemoveFromLibraryVisibility(false);

        itemPopupMenu.showPopupMenu();
        // Registers this adapter as the action handler, so the popup's callbacks below receive the
        // chosen position.
        itemPopupMenu.setOnItemPopupMenuAction(this);
    }

    @Override
    public void onFolderOpen(int position) {
        onRecyclerItemClick(position);
    }

    @Override
    public void onPlay(int position) {
        if(itemList.get(position) instanceof Folder) {
            Folder folder = (Folder)itemList.get(position);

            List<Item> mediaFileList=DBHandler.getInstance().getAllMedia(context,folder.getPath());
            if(mediaFileList.size()!=0){

                Constants.selectedPlayList=new ArrayList<>();
                ArrayList<MediaWrapper> mediaWraperList=new ArrayList<>();

                for(Item item:mediaFileList){
                    com.obroria.playerxtreme.model.bl.MediaWrapper mediaWrapper=new com.obroria.playerxtreme.model.bl.MediaWrapper(FileUtils.convertLocalUri(item.getPath()));
                    mediaWrapper.setArtworkURL(((MediaFile) item).getArtWorkUrl());
                    if(mediaWrapper.getArtworkURL()==null && ((MediaFile) item).getMediaInfo()!=null)
                        mediaWrapper.setArtworkURL(((MediaFile) item).getMediaInfo().getThumbnail());

                    mediaWrapper.setDisplayTitle(((MediaFile) item).getTitle());
                    mediaWrapper.setSize(((MediaFile) item).getSize());

                    mediaWraperList.add(mediaWrapper);
                    Constants.selectedPlayList.add(item);
                }
                MediaUtils.openList(context,mediaWraperList,0);
            }
        } else {
            onRecyclerItemClick(position);
        }

    }

    @Override
    public void onAddToLibrary(int position) {

        if(itemList!=null&&itemList.get(position)!=null) {
            Item item = itemList.get(position);

            if (item instanceof Folder) {
                LibraryFolder libraryFolder = new LibraryFolder(itemList.get(position).getTitle(), itemList.get(position).getPath());

                boolean saved = DBHandler.getInstance().saveLibraryFolder(libraryFolder);
                if (saved) {
                    Toast.makeText(context, "Folder Added to Library", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "Folder Already exists in Library", Toast.LENGTH_SHORT).show();
                }
            } else {
                item.setLibraryFile(true);
                item.save();
            }
        }
    }

    @Override
    public void onRemoveFromLibrary(int position) {

    }

}
