/*
 * Holds a folder's child items in a list plus a hashtable from each item's path to its list index,
 * so a lookup by path needs no scan. Within the class, setItemsList and addItem are the methods
 * that write both and keep them in step. Changes made through the list returned by getItemsList do
 * not update the index. The file counts and the scan flag are plain values set by callers, and
 * parseItem hands the folder to the MediaLibrary scanner.
 */
package com.obroria.playerxtreme.model.bo;

import android.os.Parcel;

import com.orm.dsl.Ignore;
import com.obroria.playerxtreme.model.bl.MediaLibrary;
import com.obroria.playerxtreme.presentation.interfaces.OnDataSetChanged;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class Folder extends Item {
    @Ignore
    protected ArrayList<Item> itemsList = new ArrayList<Item>();

    protected Item parentItem = null;
    private int mediaFilesCount = 0;
    private int audioFilesCount = 0;
    private boolean initialScan = false;
    // item path -> position in itemsList
    @Ignore
    private Hashtable<String, Integer> hashtable= new Hashtable<>();


    public Folder() {

    }

    /**
     * Reads title, path, both counts and the scan flag in that order, which must match the order
     * they were written; the item list, index and parent are not read and keep their defaults.
     */
    protected Folder(Parcel in) {
        Title = in.readString();
        Path = in.readString();
        mediaFilesCount = in.readInt();
        audioFilesCount = in.readInt();
        initialScan = in.readByte() != 0;
    }

    public Folder(String folderTitle, String folderPath) {
        this.Title = folderTitle;
        this.Path = folderPath;
    }

    /**
     * Stores the caller's list as is and indexes its paths anew.
     */
    public void setItemsList(ArrayList<Item> itemsList) {
        this.itemsList = itemsList;
        hashtable.clear();
        for (int i = 0; i < itemsList.size(); i++) {
            // A path that occurs twice keeps the index of its last occurrence, and Hashtable
            // rejects a null path with a NullPointerException.
            hashtable.put(itemsList.get(i).getPath(), i);
        }
    }

    /**
     * Copies into a new ArrayList and indexes its paths anew.
     */
    public void setItemsList(List<MediaFile> itemsList) {
        setItemsList(new ArrayList<Item>(itemsList));
    }

    @Override
    public void parseItem(final OnDataSetChanged onDataSetChanged, boolean isLocalScan) {
        MediaLibrary.getInstance().startFolderScan(this, onDataSetChanged, isLocalScan);
    }

    public void addItem(Item item) {
        itemsList.add(item);
       // The index is the slot just appended, size minus one, so the first item added to an empty
       // folder maps to 0.
       hashtable.put(item.getPath(), itemsList.size()-1);

    }

    public int getMediaFilesCount() {
        return mediaFilesCount;
    }

    public int getAudioFilesCount() {
        return audioFilesCount;
    }

    public void setAudioFilesCount(int audioFilesCount) {
        this.audioFilesCount = audioFilesCount;
    }

    public Item getParentItem() {
        return parentItem;
    }

    public void setParentItem(Item parentItem) {
        this.parentItem = parentItem;
    }

    public boolean isInitialScan() {
        return initialScan;
    }

    public void setInitialScan(boolean initialScan) {
        this.initialScan = initialScan;
    }

    public void setMediaFilesCount(int mediaFilesCount) {
        this.mediaFilesCount = mediaFilesCount;
    }

    public ArrayList<Item> getItemsList() {
        return itemsList;
    }

    public ArrayList<Item> getAudioList() {
        ArrayList<Item> audioList = new ArrayList<>();
        for (Item item : itemsList) {
            // Type 2 is the code MediaFile.initializeMediaFile gives audio files; getVideoList
            // below uses type 1, which that method gives video.
            if (item.getType() == 2) {
                audioList.add(item);
            }
        }
        return audioList;
    }

    public ArrayList<Item> getVideoList() {
        ArrayList<Item> videoList = new ArrayList<>();
        for (Item item : itemsList) {
            if (item.getType() == 1) {
                videoList.add(item);
            }
        }
        return videoList;
    }

    public Hashtable<String, Integer> getHashtable() {
        return hashtable;
    }

    public ArrayList<Item> queryItems(final String charSequence) {

        ArrayList<Item> searchList = new ArrayList<>();
        for (Item item : itemsList) {
            // Only the title is lowercased, so the query must already be lowercase to match: with
            // "Clip" nothing matches, while with "clip" a title "My Clip.mp4" does.
            if (item.getTitle().toLowerCase().contains(charSequence)) {
                searchList.add(item);
            }
        }
        return searchList;
    }


    public boolean checkIfItemExists(String pathOfItemToSearch, OnDataSetChanged onDataSetChanged) {
        // True only when the path is indexed and its stored index is still below the list size,
        // which covers a list that has shrunk since the path was indexed.
        Integer position=getHashtable().get(pathOfItemToSearch);
        if (position!=null && itemsList !=null && itemsList.size()>position){
          return true;
        }else {
            return false;
        }
    }

    public boolean isNetworkFolder() {
        String folderPath = getPath();
        // The check uses the prefix alone: "https" passes the "http" test, and "sftp" needs its
        // own test because it does not start with "ftp".
        if (!folderPath.isEmpty() && (folderPath.startsWith("smb") || folderPath.startsWith("ftp") || folderPath.startsWith("sftp")
                || folderPath.startsWith("http") || folderPath.startsWith("upnp"))) {
            return true;
        }
        return false;
    }
}
