/*
 * A RecyclerView row that shows a titled, horizontally scrolling strip of media files with a "view
 * all" link. setContent builds a fresh GridItemListAdapter over the given list, wires taps on
 * media items to open MovieDetailActivity, and wires "view all" to push a MediaListFragment with
 * the same list and title. The Context passed in is cast to FragmentActivity for navigation, so it
 * must be one. The sort flag is stored on the holder and only handed to the adapter inside
 * setContent.
 */
package com.obroria.playerxtreme.presentation.viewholders;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obroria.playerxtreme.R;
import com.obroria.playerxtreme.model.bl.CodeUtils;
import com.obroria.playerxtreme.model.bo.Folder;
import com.obroria.playerxtreme.model.bo.MediaFile;
import com.obroria.playerxtreme.presentation.activities.MovieDetailActivity;
import com.obroria.playerxtreme.presentation.adapters.GridItemListAdapter;
import com.obroria.playerxtreme.presentation.fragments.MediaListFragment;
import com.obroria.playerxtreme.presentation.interfaces.OnItemTap;

import java.util.ArrayList;
import java.util.List;

public class ChannelViewHolder extends RecyclerView.ViewHolder {
    /**
     * Initial value; setContent replaces it with the caller's list.
     */
    private String TAG = "Videos";
    private Context context = null;
    private List<MediaFile> listMedia = new ArrayList<>();
    protected TextView tvTitle, tvViewAll;
    protected RecyclerView lvMediaList = null;
    protected GridItemListAdapter itemGridAdapter = null;
    /**
     * Row container that updateNavigationBar adds breadcrumb views to.
     */
    protected LinearLayout llNavigationBar = null;
    private ProgressBar progressBar = null;
    /**
     * Copied to each new adapter in setContent; it is never reset to false.
     */
    private boolean forceSortByRecent = false;

    public ChannelViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        llNavigationBar = (LinearLayout) itemView.findViewById(R.id.ll_navigation_bar);
        lvMediaList = (RecyclerView) itemView.findViewById(R.id.lv_media_list);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        lvMediaList.setLayoutManager(mLayoutManager);
        lvMediaList.setHasFixedSize(true);
        tvTitle = (TextView) itemView.findViewById(R.id.tv_header_title);
        tvViewAll = (TextView) itemView.findViewById(R.id.tv_view_all);
    }

    /**
     * Must be called before setContent, because the flag is read only when the adapter is created
     * there.
     */
    public void applyForceSortByAccess() {
        forceSortByRecent = true;
    }

    /**
     * Does nothing before the first setContent, while itemGridAdapter is still null.
     */
    public void refreshAdapter() {
        if (itemGridAdapter != null)
            itemGridAdapter.refreshAdapter();
    }

    /**
     * Each call discards the previous adapter and listeners and builds new ones. The list is
     * shared by reference with the adapter and the "view all" fragment.
     */
    public void setContent(final List<MediaFile> listMedia, final String title) {
        this.listMedia = listMedia;
        itemGridAdapter = new GridItemListAdapter(context, listMedia);
        // Set before the adapter is attached and refreshed, so the first refresh already applies
        // the sort choice.
        itemGridAdapter.setForceSortByRecent(forceSortByRecent);
        lvMediaList.setAdapter(itemGridAdapter);
        itemGridAdapter.setPlayAllVisible(true);
        itemGridAdapter.refreshAdapter();
        itemGridAdapter.setOnItemTap(new OnItemTap() {
            @Override
            public void onFolderTap(Folder folder) {

            }

            @Override
            public void onMediaFileTap(MediaFile mediaFile) {
                // The detail screen receives the file as a Serializable extra under the key
                // "mediaFile", so MediaFile must be Serializable.
                Bundle bundle = new Bundle();
                bundle.putSerializable("mediaFile", mediaFile);

                Intent mediaVideoDetail = new Intent(context, MovieDetailActivity.class);
                mediaVideoDetail.putExtras(bundle);
                context.startActivity(mediaVideoDetail);
                ((FragmentActivity) context).overridePendingTransition(R.anim.stay_zoom_in, R.anim.stay_zoom_out);
            }
        });
        tvTitle.setText(title);
        // The fragment is added over rlt_chanel_content instead of replacing it, and it is put on
        // the back stack so Back removes it and shows the strip again.
        tvViewAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((FragmentActivity) context).getSupportFragmentManager().beginTransaction().
                        setCustomAnimations(R.anim.anim_fade_in_slide, R.anim.stay, R.anim.stay, R.anim.anim_fade_out_slide).
                        add(R.id.rlt_chanel_content, MediaListFragment.newInstance(listMedia, title), "MediaList").addToBackStack("MediaList").commit();
            }
        });
    }

    public List<MediaFile> getListMedia() {
        return listMedia;
    }

    /**
     * Only swaps the field; the adapter keeps using the list that was passed to setContent.
     */
    public void setListMedia(List<MediaFile> listMedia) {
        this.listMedia = listMedia;
    }

    /**
     * Adds a text view with the folder title plus an arrow, both tagged with the folder. With
     * isStart, the arrow is inserted at index 0 and then the text at index 0, which prepends them
     * as text, arrow. Otherwise it appends text then arrow. Either way the pair reads text
     * followed by arrow.
     */
    private void updateNavigationBar(Folder folder, boolean isStart) {

        TextView tvNavigationText = CodeUtils.getInstance().getNavigationTextView(context, folder.getTitle());
        ImageView ivNavigationArrow = CodeUtils.getInstance().getNavigationImageView(context);
        ivNavigationArrow.setTag(folder);
        tvNavigationText.setTag(folder);
        if (isStart) {
            llNavigationBar.addView(ivNavigationArrow, 0);
            llNavigationBar.addView(tvNavigationText, 0);
        } else {
            llNavigationBar.addView(tvNavigationText);
            llNavigationBar.addView(ivNavigationArrow);
        }

    }

    public RecyclerView getLvMediaList() {
        return lvMediaList;
    }

    /**
     * Replaces only the reference; the layout manager and adapter set up earlier are not moved to
     * the new view.
     */
    public void setLvMediaList(RecyclerView lvMediaList) {
        this.lvMediaList = lvMediaList;
    }

}
