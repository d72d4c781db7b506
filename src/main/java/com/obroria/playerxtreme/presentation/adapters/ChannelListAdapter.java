/*
 * Shows a list of media channels, giving each MediaGroup its own row holder. Each holder is set up
 * with forced access-date sorting when created and is filled with the group's media list and name
 * on bind.
 */
package com.obroria.playerxtreme.presentation.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obroria.playerxtreme.R;
import com.obroria.playerxtreme.model.bo.MediaGroup;
import com.obroria.playerxtreme.presentation.viewholders.ChannelViewHolder;

import java.util.List;

public class ChannelListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<MediaGroup> listMediaChannels;
    private Context context;

    public ChannelListAdapter(List<MediaGroup> listMediaChannels, Context context) {
        this.listMediaChannels = listMediaChannels;

        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null root means the layout's own root layout parameters are not
        // applied.
        final View view = LayoutInflater.from(context).inflate(R.layout.layout_video_grid_fagment, null);
        final ChannelViewHolder channelViewHolder = new ChannelViewHolder(context, view);
        channelViewHolder.applyForceSortByAccess();
        return channelViewHolder;
    }

    /**
     * The holder gets the group's media list and group name for this position.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((ChannelViewHolder) holder).setContent(listMediaChannels.get(position).getMediaList(),listMediaChannels.get(position).getGroupName());
    }

    @Override
    public int getItemCount() {
        return listMediaChannels.size();
    }


}
