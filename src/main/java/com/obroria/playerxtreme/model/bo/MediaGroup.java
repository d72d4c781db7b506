/*
 * A named group of media files with nested subgroups that form a tree, which getAllMedia flattens
 * into one list.
 */
package com.obroria.playerxtreme.model.bo;

import java.util.ArrayList;
import java.util.List;

public class MediaGroup extends Item {
    private List<MediaFile> mediaList = new ArrayList<>();
    private List<MediaGroup> folderList = new ArrayList<>();
    private String groupName  ;

    public List<MediaFile> getMediaList() {
        return mediaList;
    }

    public void setMediaList(List<MediaFile> mediaFiles) {
        mediaList = mediaFiles;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
        // The name is also set as the Item title.
        setTitle(groupName);
    }

    public void addFolder(MediaGroup mediaGroup) {
        folderList.add(mediaGroup);
    }

    public List<MediaGroup> getFolderList() {
        return folderList;
    }

    public void setFolderList(List<MediaGroup> folderList) {
        this.folderList = folderList;
    }

    private List<MediaFile> getAllMedia(MediaGroup mg){

        // Builds a new list depth first: the group's own files, then each subgroup's files in
        // folderList order, so files A and B plus a subgroup holding C give A, B, C. The groups
        // must form a tree, because a group that contains itself recurses without end.
        ArrayList<MediaFile> mediaList = new ArrayList<>();
        mediaList.addAll(mg.getMediaList());
        for (MediaGroup folder : mg.getFolderList()) {
            mediaList.addAll(getAllMedia(folder));
        }
        return mediaList;

    }

    public List<MediaFile> getAllMedia() {
        return getAllMedia(this);
    }
}
