/*
 * Tap callbacks that treat a list's items as either folders or media files.
 */
package com.obroria.playerxtreme.presentation.interfaces;

import com.obroria.playerxtreme.model.bo.Folder;
import com.obroria.playerxtreme.model.bo.MediaFile;

public interface OnItemTap {
    void onFolderTap(Folder folder);

    void onMediaFileTap(MediaFile mediaFile);
}
