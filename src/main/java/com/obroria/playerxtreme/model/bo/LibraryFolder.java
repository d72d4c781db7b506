/*
 * A Folder flagged as a library file with type 0, set from the given title and path.
 */
package com.obroria.playerxtreme.model.bo;

public class LibraryFolder extends Folder {

    public LibraryFolder() {
    }

    public LibraryFolder(String folderTitle, String folderPath) {
        setPath(folderPath);
        setLibraryFile(true);
        setTitle(folderTitle);
        setType(0);
    }
}
