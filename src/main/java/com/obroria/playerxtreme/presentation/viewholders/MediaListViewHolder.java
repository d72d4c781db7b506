/*
 * A full-screen variant of the channel row that lays its media out as a non-scrolling grid instead
 * of a horizontal strip, with the title and "view all" link hidden. setContent lets the parent
 * build the adapter, then swaps in a grid layout manager.
 */
package com.obroria.playerxtreme.presentation.viewholders;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.RelativeLayout;

import com.obroria.playerxtreme.R;
import com.obroria.playerxtreme.model.bo.MediaFile;
import com.obroria.playerxtreme.model.util.LayoutUtils;

import java.util.List;

public class MediaListViewHolder extends ChannelViewHolder {

    /**
     * Separate from the parent's private context, which this subclass cannot read.
     */
    private Context context = null;
    private GridLayoutManager mLayoutManager = null;

    public MediaListViewHolder(Context context, View itemView) {
        super(context, itemView);
        this.context = context;
        lvMediaList.setHasFixedSize(true);
        lvMediaList.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        tvViewAll.setVisibility(View.INVISIBLE);
        tvTitle.setVisibility(View.INVISIBLE);

    }

    @Override
    public void setContent(final List<MediaFile> listMedia, final String title) {
        // The parent attaches a horizontal LinearLayoutManager and refreshes; this override then
        // replaces that manager and refreshes again with the grid item layout.
        super.setContent(listMedia, title);
        // Column count: 3 in portrait, 3 + 2 = 5 in landscape.
        int spanCount = 3;
        if (LayoutUtils.isLandScape(context))
            spanCount += 2;
        mLayoutManager = new GridLayoutManager(context, spanCount) {
            @Override
            public boolean canScrollVertically() {
                // Vertical scrolling is turned off, so the grid never scrolls by itself.
                return false;
            }
        };
        lvMediaList.setLayoutManager(mLayoutManager);
        // The adapter is also given the manager and the grid item layout id before the final
        // refresh.
        itemGridAdapter.setLayoutManager(mLayoutManager);
        itemGridAdapter.setMediaLayoutId(R.layout.layout_channel_media_grid_item);
        itemGridAdapter.refreshAdapter();
    }
}
