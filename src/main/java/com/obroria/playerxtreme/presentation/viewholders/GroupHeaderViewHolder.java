/*
 * Row holder showing a single group title in the view tv_header_title.
 */
package com.obroria.playerxtreme.presentation.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obroria.playerxtreme.R;

public class GroupHeaderViewHolder extends RecyclerView.ViewHolder {
    private TextView tvTitle;

    public GroupHeaderViewHolder(View itemView) {
        super(itemView);
        tvTitle = (TextView) itemView.findViewById(R.id.tv_header_title);
    }

    public void setContent(String title) {
        tvTitle.setText(title);
    }
}
