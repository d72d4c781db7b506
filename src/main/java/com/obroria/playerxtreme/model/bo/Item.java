/*
 * A Sugar-stored record shared by folders and media, made serialisable through SerializableRecord.
 * It holds the display title and path, a type code, the list selection state, dates, and the links
 * that place an item in a library tree or under a parent folder. A fresh Item has type 0, empty
 * strings, false flags, and -1 for its access date and both parent ids.
 */
package com.obroria.playerxtreme.model.bo;

import com.obroria.playerxtreme.presentation.interfaces.OnDataSetChanged;

/**
 * Base record of folders and media. The field names are the column names DBHandler queries
 * (Title, Path, is_Library_File, virtual_Parent_ID, parent_ID).
 */
public class Item extends SerializableRecord {
    protected String Title = "";
    protected String Path = "";
    // 0 folder, 1 video, 2 audio, 3 unknown
    private int type;
    /**
     * The selection shown in lists; setSelected is the only thing that changes it.
     */
    private boolean selected = false;
    private long modifiedDate = 0;
    // negative: never accessed
    private long accessDate = -1;
    private boolean isLibraryFile = false;
    // -1: library root
    private long virtualParentID = -1;
    // -1: not linked to a parent folder
    private long parentID = -1;
    private String libraryName = "";

    /**
     * Empty here, so calling it on a plain Item has no effect.
     */
    public void parseItem(OnDataSetChanged onDataSetChanged, boolean isLocalScan) {
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getPath() {
        return Path;
    }

    public void setPath(String path) {
        Path = path;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public long getModifiedDate() {
        return modifiedDate;
    }

    public void setModifiedDate(long modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    public long getAccessDate() {
        return accessDate;
    }

    public void setAccessDate(long accessDate) {
        this.accessDate = accessDate;
    }

    public boolean isLibraryFile() {
        return isLibraryFile;
    }

    public void setLibraryFile(boolean libraryFile) {
        isLibraryFile = libraryFile;
    }

    public long getVirtualParentID() {
        return virtualParentID;
    }

    public void setVirtualParentID(long virtualParentID) {
        this.virtualParentID = virtualParentID;
    }

    public void setParentID(long parentID) {
        this.parentID = parentID;
    }

    public String getLibraryName() {
        return libraryName;
    }

    public void setLibraryName(String libraryName) {
        this.libraryName = libraryName;
    }
}
