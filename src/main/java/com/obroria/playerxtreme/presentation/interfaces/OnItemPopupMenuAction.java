/*
 * Actions of an item's popup menu, each given the list position of the item it was opened on.
 */
package com.obroria.playerxtreme.presentation.interfaces;

public interface OnItemPopupMenuAction {
    void onPlay(int position);

    void onPlayAll(int position);

    void onOpenWith(int position);

    void onFolderOpen(int position);

    void onShare(int position);

    void onAddToLibrary(int position);

    void onRemoveFromLibrary(int position);
}
