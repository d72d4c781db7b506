/*
 * Callbacks through which a network server entry is deleted, unfavourited, or changed.
 */
package com.obroria.playerxtreme.presentation.interfaces;

import com.obroria.playerxtreme.model.bo.NetworkFav;

public interface NetworkServerAdded {
    void onServerDelete(NetworkFav networkFav);

    void onFavouriteServerDelete(NetworkFav networkFav);

    void onServerDetailsChanged(NetworkFav networkFav);
}
