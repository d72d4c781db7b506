/*
 * Callback receiving the Item of a folder added to the library.
 */
package com.obroria.playerxtreme.presentation.interfaces;

import com.obroria.playerxtreme.model.bo.Item;

public interface LibraryFolderAdded {
    void onFolderAdded(Item item);
}
