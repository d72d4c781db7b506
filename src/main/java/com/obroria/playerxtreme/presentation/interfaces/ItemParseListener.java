/*
 * Callback receiving each MediaFile after it has been parsed.
 */
package com.obroria.playerxtreme.presentation.interfaces;

import com.obroria.playerxtreme.model.bo.MediaFile;

public interface ItemParseListener {
    void onItemParsed(MediaFile mediaFile);
}
