/*
 * Playlist callbacks: an entry chosen by its position, or the list closed.
 */
package com.obroria.playerxtreme.presentation.interfaces;

public interface OnPlayListItemSelected {
    void onPlayListItemSelected(int position);

    void onPlayListClosed();
}
