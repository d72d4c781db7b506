/*
 * Popup menu actions on a network server entry: edit it, delete it, or move it to favourites.
 */
package com.obroria.playerxtreme.presentation.interfaces;

import com.obroria.playerxtreme.model.bo.NetworkFav;

public interface OnServerItemPopupMenuAction {
    void onEditSever(NetworkFav networkFav);

    void onDeleteServer(NetworkFav networkFav);

    void onMoveToFavorite(NetworkFav networkFav);
}
