/*
 * Shows network-browser entries as a grid, using a folder tile for view type 0 and a media tile
 * for everything else, each sized to a fixed share of the device width. A media tile whose file
 * has no media info yet clears its image and asks the file to parse itself, with this adapter as
 * the listener. BaseAdapter.onItemParsed then refreshes that row, and the rebind loads the
 * thumbnail. Taps and long presses on either tile pass the bound position to onRecyclerItemClick
 * and onRecyclerItemLongClick.
 */
package com.obroria.playerxtreme.presentation.adapters;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obroria.playerxtreme.R;
import com.obroria.playerxtreme.model.bo.Folder;
import com.obroria.playerxtreme.model.bo.MediaFile;
import com.obroria.playerxtreme.model.bo.MediaGroup;
import com.obroria.playerxtreme.model.util.LayoutUtils;

/**
 * Grid adapter for the network browser
 */
public class BlueIconGridAdapter extends ItemListAdapter {

    public BlueIconGridAdapter(Context context, int viewId, Folder currentFolder) {
        super(context, viewId, currentFolder);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = null;
        RecyclerView.ViewHolder holder = null;

        // view type 0 is a folder
        if (viewType == 0) {
            view = layoutInflater.inflate(R.layout.layout_folder_network_browser_grid, parent, false);
            holder = new BlueIconGridAdapter.FolderItemViewHolder(view);
            // Both tile kinds are resized the same way before they are first bound.
            resizeItem(view, true);
        } else {
            view = layoutInflater.inflate(R.layout.layout_media_network_browser, parent, false);
            holder = new BlueIconGridAdapter.MediaItemViewHolder(view);
            resizeItem(view, true);
        }


        return holder;
    }


    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder class decides the cast, so the item at a folder position must be a Folder and
        // any other item must be a MediaFile.
        if (holder instanceof BlueIconGridAdapter.FolderItemViewHolder) {
            BlueIconGridAdapter.FolderItemViewHolder folderItemViewHolder = (BlueIconGridAdapter.FolderItemViewHolder) holder;
            folderItemViewHolder.setContent((Folder) itemList.get(position), position);
        } else {
            BlueIconGridAdapter.MediaItemViewHolder mediaItemViewHolder = (BlueIconGridAdapter.MediaItemViewHolder) holder;
            mediaItemViewHolder.setContent((MediaFile) itemList.get(position), position);
        }
    }




    public class MediaItemViewHolder extends RecyclerView.ViewHolder {

        private TextView tvMediaTitle = null;
        private View root = null;
        private ImageView mediaThumbnail = null;

        public MediaItemViewHolder(View view) {
            super(view);
            root = view;
            tvMediaTitle = (TextView) view.findViewById(R.id.tv_media_title);
            mediaThumbnail = (ImageView) view.findViewById(R.id.iv_media_thumbnail);

        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)

        public void setContent(final MediaFile mediaFile, final int position) {
            tvMediaTitle.setText(mediaFile.getTitle());
            if (mediaFile.getMediaInfo() != null) {

                // Re-reads the item from itemList at this position, which at bind time is the same
                // object as mediaFile.
                loadThumbnail((MediaFile) itemList.get(position), mediaThumbnail);
            } else {
                // A recycled row drops the previous item's image until parsing refreshes it.
                mediaThumbnail.setImageDrawable(null);
                // Passing this adapter as listener means a finished parse calls onItemParsed,
                // which notifies this row and binds it again with media info present.
                mediaFile.parseItem(true, BlueIconGridAdapter.this);

            }


            // The listeners capture the position from bind time, so a click reports that position
            // until the row is bound again.
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRecyclerItemClick(position);
                }
            });
            root.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The long-click handler receives the position through the view's tag.
                    v.setTag(position);
                    onRecyclerItemLongClick(v);
                    return true;
                }
            });
        }
    }

    /**
     * Does nothing without media info. Audio gets a fixed network audio icon, and video goes
     * through setThumbnail with no spinner and the network video icon as placeholder.
     */
    public void loadThumbnail(MediaFile item, ImageView thumbnail) {


        if (item.getMediaInfo() != null) {

            if (item.isAudio()) {
                thumbnail.setImageResource(R.drawable.audio_icon_network);
            } else {
                setThumbnail(null, item, thumbnail, R.drawable.video_icon_network_browse);
            }
        }

    }

    /**
     * The width comes from LayoutUtils.getDeviceWidthInPercent, with 20 on tablets and 25
     * otherwise.
     */
    @Override
    protected void resizeItem(View recWrapper, boolean isGrid) {
        float width = 0;
        if (LayoutUtils.isTablet(context)) {
            width = LayoutUtils.getDeviceWidthInPercent(context, 20);

            float aspectRatio = (float) Math.floor(1.15f * width);
        } else {
            width = LayoutUtils.getDeviceWidthInPercent(context, 25);

            float aspectRatio = (float) Math.floor(1.17f * width);

        }

          // The height wraps the content and only the width is fixed, applied as FrameLayout
          // parameters.
          recWrapper.setLayoutParams(new FrameLayout.LayoutParams(Math.round(width), RelativeLayout.LayoutParams.WRAP_CONTENT));



    }

    /**
     * One overload fills the tile from a Folder and the other from a MediaGroup's group name.
     * onBindViewHolder in this class calls only the Folder overload.
     */
    protected class FolderItemViewHolder extends RecyclerView.ViewHolder {
        private TextView tvMediaTitle = null;
        private View root = null;

        public FolderItemViewHolder(View view) {
            super(view);
            root = view;
            tvMediaTitle = (TextView) view.findViewById(R.id.tv_media_title);

        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        public void setContent(Folder folder, final int position) {
            tvMediaTitle.setText(folder.getTitle());

            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRecyclerItemClick(position);
                }
            });
            root.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    v.setTag(position);
                    onRecyclerItemLongClick(v);
                    return true;
                }
            });
        }

        public void setContent(MediaGroup folder, final int position) {
            tvMediaTitle.setText(folder.getGroupName());

            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRecyclerItemClick(position);
                }
            });
            root.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    v.setTag(position);
                    onRecyclerItemLongClick(v);
                    return true;
                }
            });
        }
    }

}
