/*
 * Callbacks for picking a LibraryFolder from a folder list and for closing that list.
 */
package com.obroria.playerxtreme.presentation.interfaces;

import com.obroria.playerxtreme.model.bo.LibraryFolder;

public interface FolderListItemSelected {
    void onFolderListItemSelected(LibraryFolder folder);

    void onFolderListClosed();
}
