package com.obroria.playerxtreme.presentation.interfaces;

import android.view.View;

/**
 * A click passes the position; a long click passes the view.
 */
public interface OnRecyclerItemClickListener {
    void onRecyclerItemClick(int position);

    /** The adapter position is in the view's tag. */
    void onRecyclerItemLongClick(View view);
}
