package com.obroria.playerxtreme.data;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.obroria.playerxtreme.Constants;
import com.obroria.playerxtreme.PlayerExtremeApp;
import com.obroria.playerxtreme.R;
import com.obroria.playerxtreme.model.bl.CodeUtils;
import com.obroria.playerxtreme.model.bl.NetworkLoginManager;
import com.obroria.playerxtreme.model.bo.Folder;
import com.obroria.playerxtreme.model.bo.Item;
import com.obroria.playerxtreme.model.bo.LibraryFolder;
import com.obroria.playerxtreme.model.bo.Login;
import com.obroria.playerxtreme.model.bo.MediaFile;
import com.obroria.playerxtreme.model.bo.MediaGroup;
import com.obroria.playerxtreme.model.bo.NetworkFav;
import com.obroria.playerxtreme.model.bo.Subtitle;
import com.obroria.playerxtreme.model.util.DateUtils;
import com.obroria.playerxtreme.model.util.Permissions;
import com.obroria.playerxtreme.presentation.interfaces.OnDataSetChanged;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.videolan.libvlc.Media;

/**
 * DBHandler class is used to manipulate DB data
 */

public class DBHandler {


    private static DBHandler ourInstance = new DBHandler();
    private String[] specialFolders = {"WhatsApp", "Instagram"};
    public static final String TAG = "DBHandler.c";

    private DBHandler() {
    }

    public static DBHandler getInstance() {
        return ourInstance;
    }

    /**
     * dropDatabase method deletes all stored folders, media files, items and library folders
     */

    public void dropDatabase() {
        try {
            // The tables are only cleared when the Folder table has rows. If Folder is empty,
            // stored media, items and library folders are left as they are.
            if (Folder.listAll(Folder.class).size() > 0) {
                Folder.deleteAll(Folder.class);
                MediaFile.deleteAll(MediaFile.class);
                Item.deleteAll(Item.class);
                LibraryFolder.deleteAll(LibraryFolder.class);
            }
        } catch (ExceptionInInitializerError e) {
            e.printStackTrace();
        }
    }

    /**
     * @return MediaFile object contained in DB
     * This method returns the complete Media from All Videos
     */


    public List getAllVideos(Context context) {
        List<Item> mediaList = new ArrayList<>();

        if (!Permissions.canReadStorage()) {
            return mediaList;
        }
        //Get non-audio files from Sugar ORM
        List<MediaFile> result = MediaFile.listAll(MediaFile.class);
        for (MediaFile media : result) {
            //Remove deleted files from Sugar ORM (if any)
            if (!new File(media.getPath()).exists() && !media.isNetworkMedia()) {
                media.delete();
                continue;
            }

            if (!media.isAudio() && !media.isNetworkMedia()) {
                mediaList.add(media);
            }
        }

        //Also add mediaFiles that were probably recently added
        retrieveMediaUpdate(context, mediaList, false);

        return filterMediaList(mediaList);
    }



    public List getAllVideos(Context context, String folderPath) {
        List<Item> mediaList = new ArrayList<>();

        if (!Permissions.canReadStorage()) {
            return mediaList;
        }
        //Get non-audio files from Sugar ORM
        List<MediaFile> result = MediaFile.listAll(MediaFile.class);
        for (MediaFile media : result) {
            //Remove deleted files from Sugar ORM (if any)
            if (!new File(media.getPath()).exists()) {
                if (!media.isNetworkMedia()) media.delete();
                continue;
            }

            if (!media.isAudio()) {
                mediaList.add(media);
            }
        }

        //Also add mediaFiles that were probably recently added
        retrieveMediaUpdate(context, mediaList, false);

        //keep only the files directly inside the given folder
        List<Item> resultantList = new ArrayList<>();
        for (int i = 0; i < mediaList.size(); i++) {
            MediaFile mediaFile = (MediaFile) mediaList.get(i);
            if (mediaFile.getParentDirectoryPath().equals(folderPath)) {
                resultantList.add(mediaFile);
            }
        }
        return filterMediaList(resultantList);
    }

    /**
     * @return List containing the library MediaFile objects contained in the virtual folder with the given id
     */

    public List getAllLibraryMediaFiles(long ID) {
        return MediaFile.find(MediaFile.class, "is_Library_File=? AND virtual_Parent_ID=?", "1", "" + ID);
    }



    /**
     * @return List containing MediaFile object.
     * @String folder path
     * This method returns list of Media File contained inside folder specified by folder path
     */


    public List getAllMediaFiles(long id, String fileExplorerPath) {
        List allMediaFiles;
        // For upnp paths the children are found through parent_ID. For others they are the library
        // files in the virtual folder plus stored files whose parent directory equals the path.
        if (fileExplorerPath.startsWith("upnp://")) {
            allMediaFiles = MediaFile.find(MediaFile.class, "parent_ID = ?", "" + id);

        } else {
            allMediaFiles = new ArrayList<>();
            List containedMediaFiles = MediaFile.find(MediaFile.class, "is_Library_File=? AND virtual_Parent_ID=?", "1", "" + id);
            List allMediaFilesTemp = MediaFile.listAll(MediaFile.class);
            allMediaFiles.addAll(containedMediaFiles);
            for (int i = 0; i < allMediaFilesTemp.size(); i++) {

                MediaFile mediaFile = (MediaFile) allMediaFilesTemp.get(i);
                if (mediaFile.getParentDirectoryPath().equals(fileExplorerPath)) {

                    allMediaFiles.add(mediaFile);
                }
            }

        }

        return allMediaFiles;
    }

    /**
     * @return List containing LibraryFolder object.
     * @Long VirtualParent ID
     * This method returns list of Library Folder contained inside folder specified by ID
     */

    public List getAllContainedFolders(long VirtualParentID) {
        return LibraryFolder.find(LibraryFolder.class, "virtual_Parent_ID=?", String.valueOf(VirtualParentID));
    }

    /**
     * @return List containing LibraryFolder object.
     * @Long VirtualParentID
     * getAllContainedVirtualFolders method returns the list of virtual folders with given parent ID
     */

    public List getAllContainedVirtualFolders(long VirtualParentID) {
        List containedVirtualFolders = LibraryFolder.find(LibraryFolder.class, "virtual_Parent_ID=?", String.valueOf(VirtualParentID));
        for (int i = 0; i < containedVirtualFolders.size(); i++) {
            // Only folders whose path starts with "virtual" are kept. i is stepped back after each
            // removal so the element shifted into that slot is checked too.
            if (!((LibraryFolder) containedVirtualFolders.get(i)).getPath().startsWith("virtual")) {
                containedVirtualFolders.remove(i);
                i--;
            }
        }
        return containedVirtualFolders;
    }


    /**
     * @return boolean for confirmation of superParent
     * @Folder with a folder id
     * This method checks recursively the signature of a virtual folder to guess if it
     * belongs to another folder
     */

    //TODO: consider saving the value in data
    public boolean isFolderSuperParent(long id, Folder folder) {

        // -1 marks a library root. The walk goes up through virtual parents until it reaches id or
        // a root. If a parent id has no stored folder, getVirtualParent returns null and the next
        // call fails on it.
        if (folder.getVirtualParentID() == -1) {
            return false;
        } else if (folder.getVirtualParentID() == id) {
            return true;
        } else {
            LibraryFolder parentFolder = getVirtualParent(folder.getVirtualParentID());
            return isFolderSuperParent(id, parentFolder);
        }
    }

    /**
     * @return LibraryFolder object.
     * @Long VirtualParentID
     * This method returns a library folder from virtual parent id
     */

    public LibraryFolder getVirtualParent(long VirtualParentID) {
        List parentVirtualFolder = LibraryFolder.find(LibraryFolder.class, "id=?", String.valueOf(VirtualParentID));
        if (parentVirtualFolder.size() > 0) {
            return (LibraryFolder) parentVirtualFolder.get(0);
        } else {
            return null;
        }
    }

    /**
     * @return MediaFile List
     * This method returns the list of all those Media files whose library_file identifier is true
     */

    public List getAllLibraryVideos() {
        List<MediaFile> result = MediaFile.listAll(MediaFile.class);
        List mediaList = new ArrayList<>();
        for (MediaFile media : result) {
            //Remove deleted files from Sugar ORM (if any)
            if (!new File(media.getPath()).exists()) {
                if (!media.isNetworkMedia()) media.delete();
                continue;
            }
            if (media.isLibraryFile()) {
                mediaList.add(media);
            }
        }
        return mediaList;
    }

    /**
     * @return MediaFile List
     * This method returns the list of all those Media files whose library_file identifier is true
     * And the direct parent is the root of Library
     */

    public List getAllLibraryRootVideos() {
        List<MediaFile> result = MediaFile.listAll(MediaFile.class);
        List mediaList = new ArrayList<>();

        for (MediaFile media : result) {
            if (!new File(media.getPath()).exists() && !media.isNetworkMedia()) {
                media.delete();
                continue;
            }
            if (media.isLibraryFile() && media.getVirtualParentID() == -1) {
                mediaList.add(media);
            }
        }
        return mediaList;
    }

    /**
     * @return Virtual folder list, or null if there are no library folders
     * This method returns the list of all root Library folders whose path starts with "virtual"
     */

    public List getAllLibraryVirtualFolders() {
        List<LibraryFolder> AllLibraryFolders = LibraryFolder.listAll(LibraryFolder.class);
        List<LibraryFolder> libraryVirtualFolders = new ArrayList<>();
        if (AllLibraryFolders.size() > 0) {
            for (int i = 0; i < AllLibraryFolders.size(); i++) {
                if (AllLibraryFolders.get(i).getPath().startsWith("virtual") && AllLibraryFolders.get(i).getVirtualParentID() == -1) {
                    libraryVirtualFolders.add(AllLibraryFolders.get(i));
                }

            }
        } else {
            // Returns null instead of an empty list when no library folders exist at all, but an
            // empty list when folders exist and none qualify.
            libraryVirtualFolders = null;
        }
        return libraryVirtualFolders;
    }

    /**
     * @return root Library folders (with their media) followed by root library media files
     * This method returns the media files contained in Library
     */

    public List getAllLibraryMedia() {
        List libraryMedia = new ArrayList<>();
        if (LibraryFolder.listAll(LibraryFolder.class).size() > 0) {
            List allFolderMedia = LibraryFolder.listAll(LibraryFolder.class);
            for (int i = 0; i < allFolderMedia.size(); i++) {
                if (((LibraryFolder) allFolderMedia.get(i)).getVirtualParentID() == -1) {
                    libraryMedia.add(allFolderMedia.get(i));
                }
            }

        }

        // Only root library folders (virtual parent -1) are in the list at this point. Each is
        // filled with its contained media before the root media files are appended.
        for (Item li : (List<LibraryFolder>) libraryMedia) {
            ((LibraryFolder) li).setItemsList(getAllMediaFiles(li.getId(), li.getPath()));
        }
        List allVideos = getAllLibraryRootVideos();

        libraryMedia.addAll(allVideos);

        return libraryMedia;
    }

    /**
     * @return List
     * @Long id
     * getLibraryItemReferences method queries the MediaFile and LibraryFolders tables to
     * fetch media and folders having same virtualParent ID. In other words, fetch all
     * references of an Item.
     */

    public List getLibraryItemReferences(long id) {

        List allItemReferences = new ArrayList();
        List libraryFolderReferences = LibraryFolder.find(LibraryFolder.class, "virtual_Parent_ID=?", String.valueOf(id));

        allItemReferences.addAll(libraryFolderReferences);

        List mediaFileReferences = MediaFile.find(MediaFile.class, "virtual_Parent_ID=?", String.valueOf(id));
        allItemReferences.addAll(mediaFileReferences);

        return allItemReferences;
    }

    /**
     * @param title
     * This method toggles the selection of the folder with the given title
     */

    public void setLibraryFolderSelected(String title) {
        List<LibraryFolder> AllLibraryFolders = LibraryFolder.listAll(LibraryFolder.class);
        if (AllLibraryFolders.size() > 0) {
            for (int i = 0; i < AllLibraryFolders.size(); i++) {
                LibraryFolder temp = AllLibraryFolders.get(i);
                if (temp.getTitle().equals(title)) {
                    if (temp.isSelected()) {
                        temp.setSelected(false);
                    } else {
                        temp.setSelected(true);
                    }

                    temp.save();
                }
            }
        }
    }

    /**
     * clears selection from previously selected items
     */

    public void clearAllLibrarySelections() {
        List<Item> allItems = getAllLibraryMedia();
        if (allItems.size() > 0) {
            for (int i = 0; i < allItems.size(); i++) {
                Item temp = allItems.get(i);

                temp.setSelected(false);
                temp.save();

            }
        }
    }

    /**
     * This method will enter the folder into library based on duplication of title if not found.
     *
     * @param libraryFolder
     */

    public boolean saveLibraryFolder(LibraryFolder libraryFolder) {
        List<LibraryFolder> libraryFolders = LibraryFolder.listAll(LibraryFolder.class);
        if (libraryFolders.size() != 0) {
            for (int i = 0; i < libraryFolders.size(); i++) {
                LibraryFolder temp = libraryFolders.get(i);
                // Titles must be unique among library folders, and a duplicate is neither saved
                // nor replaced.
                if (temp.getTitle().equals(libraryFolder.getTitle())) {
                    return false;
                }
            }
        } else {
            libraryFolder.save();
            return true;
        }
        libraryFolder.save();
        return true;
    }

    /**
     * This method returns all media files (including ones newly found in the mediastore)
     * directly inside the given folder.
     *
     * @param context
     * @param path
     */

    public List getAllMedia(Context context, String path) {

        List<Item> mediaList = new ArrayList<>();

        if (!Permissions.canReadStorage()) {
            return mediaList;
        }
        //Get all media files from Sugar ORM
        List<MediaFile> result = MediaFile.listAll(MediaFile.class);
        for (MediaFile media : result) {
            //Remove deleted files from Sugar ORM (if any)
            if (!new File(media.getPath()).exists()) {
                if (!media.isNetworkMedia()) media.delete();
                continue;
            }
            mediaList.add(media);

        }

        //Also add mediaFiles that were probably recently added
        retrieveMediaUpdate(context, mediaList, false);
        //keep only the files directly inside the given folder
        List<Item> resultantList = new ArrayList<>();
        for (int i = 0; i < mediaList.size(); i++) {
            MediaFile mediaFile = (MediaFile) mediaList.get(i);
            if (mediaFile.getParentDirectoryPath().equals(path)) {
                resultantList.add(mediaFile);
            }
        }

        return filterMediaList(resultantList);
    }


    /**
     * @return MediaFile object
     * This method is used to fetch all video Media Files Present in DB
     */

    public List getAllVideos() {
        List<MediaFile> result = MediaFile.listAll(MediaFile.class);  //Get non-audio files from Sugar ORM
        List mediaList = new ArrayList<>();
        for (MediaFile media : result) {
            //Remove deleted files from Sugar ORM (if any); network media have no local file and
            //are kept, though left out of the list
            if (!new File(media.getPath()).exists()) {
                if (!media.isNetworkMedia()) media.delete();
                continue;
            }
            if (!media.isAudio()) {
                mediaList.add(media);
            }
        }
        return mediaList;
    }

    public void retrieveMediaUpdate(Context context, List<Item> mediaList, boolean getAudio) {
        if (!Permissions.canReadStorage()) return;

        ContentResolver cr = context.getContentResolver();
        Uri uri = MediaStore.Files.getContentUri("external");
        String[] projection = {MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.SIZE};
        String selection = null; // Return all rows
        String[] selectionArgs = null;
        String sortOrder = null;

        try {
            // The query returns every file row in external storage with only its path and size.
            // Filtering into audio or video happens row by row in manageMediaFormats. The cursor
            // is closed once the rows are read.
            final Cursor cursor = cr.query(uri, projection, selection, selectionArgs, sortOrder);
            manageMediaFormats(context, mediaList, getAudio, cursor);
            if (cursor != null) cursor.close();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }


    private boolean isDataDirectory(String filePath) {
        return filePath != null
                && !filePath.isEmpty()
                && filePath.contains(Environment.getExternalStorageDirectory() + "/Android/data/");
    }


    private void manageMediaFormats(Context context, List<Item> mediaList, boolean getAudio, Cursor cursor) {
        boolean isVideo;
        boolean isAudio;
        if (cursor != null) {

            HashMap<String, String> databaseMediaFiles = createPathMap(mediaList);
            while (cursor.moveToNext()) {
                // Only paths not already in mediaList become new records, so rows already stored
                // or already added are not saved twice. Each new file is saved to the database and
                // also added to the caller's list.
                if (!databaseMediaFiles.containsKey(cursor.getString(0))) {
                    isVideo = CodeUtils.isVideo(cursor.getString(0));
                    isAudio = CodeUtils.isAudio(cursor.getString(0));
                    if (getAudio && isAudio) {
                        Item mediaFile = new MediaFile(cursor.getString(0));
                        // Type 2 marks audio and type 1 marks video. deleteFolder relies on type 0
                        // meaning a folder.
                        mediaFile.setType(2);
                        ((MediaFile) mediaFile).setAudio(true);
                        mediaFile.setModifiedDate(new File(cursor.getString(0)).lastModified());
                        if (cursor.getString(1) != null && !cursor.getString(1).isEmpty()) {
                            // The media store size is in bytes and is shown in MB rounded to one
                            // decimal place. Example: 5,452,595 bytes / 1,048,576 = 5.2. A size
                            // value that is not numeric makes Long.parseLong throw.
                            long fileSize = Long.parseLong(cursor.getString(1));
                            ((MediaFile) mediaFile).setFileSize(CodeUtils.round((float) fileSize / (1024 * 1024), 1));
                        }
                        mediaFile.save();
                        mediaList.add(mediaFile);
                    } else {
                        if (!getAudio && isVideo) {
                            Item mediaFile = new MediaFile(cursor.getString(0));
                            mediaFile.setType(1);
                            mediaFile.setModifiedDate(new File(cursor.getString(0)).lastModified());

                            if (cursor.getString(1) != null && !cursor.getString(1).isEmpty()) {
                                long fileSize = Long.parseLong(cursor.getString(1));
                                ((MediaFile) mediaFile).setFileSize(CodeUtils.round((float) fileSize / (1024 * 1024), 1));
                                Log.v("DBVideoName", "" + mediaFile.getTitle());
                                Log.v("DBlibraryName", "" + mediaFile.getLibraryName());
                            }
                            mediaFile.save();
                            mediaList.add(mediaFile);
                        }
                    }
                }
            }
        }
    }

    /**
     * The map is used as a set of the paths already known, for fast lookups per cursor row.
     */
    private HashMap<String, String> createPathMap(List<Item> mediaList) {
        HashMap<String, String> databaseMediaFiles = new LinkedHashMap<>();
        for (Item media : mediaList) {
            databaseMediaFiles.put(media.getPath(), media.getPath());
        }
        return databaseMediaFiles;
    }

    /**
     * @return List of Subtitle
     * This method returns list of subtitle from database , and loop it to check its state of existance
     */


    public List getAllSubtitles() {
        List<Subtitle> subtitleArrayList = new ArrayList<>();
        try {
            List<Subtitle> list = Subtitle.listAll(Subtitle.class);
            if (list != null)
                for (Subtitle sub : list) {
                    File file = new File(sub.getFilePath());
                    if (file != null) {
                        if (file.exists()) {
                            subtitleArrayList.add(sub);
                        } else {
                            sub.delete();
                        }
                    }
                }

        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
        }

        return subtitleArrayList;
    }


    /**
     * @param subFilePath
     * @return boolean
     * This method checks whether the subtitle is already saved in db or not
     */

    public boolean subtitleFileExists(String subFilePath) {
        List<Subtitle> subtitleArrayList = Subtitle.find(Subtitle.class, "file_Path=?", subFilePath);
        if (subtitleArrayList != null && subtitleArrayList.size() != 0) {
            return true;
        }

        return false;
    }


    public List getAllVideos(Context context, List<Item> mediaList) {

        // Only the database merge is synchronized. The media store update below runs outside the
        // lock, and mediaList is changed in place and also returned.
        synchronized (this) {
            List<MediaFile> result = MediaFile.listAll(MediaFile.class);  //Get non-audio files from Sugar ORM
            // The ID map stops a stored file from being added again when it is already in the
            // caller's list.
            HashMap<Long, Long> mediaMap = getIDMap(mediaList);
            for (MediaFile media : result) {
                //Remove deleted files from Sugar ORM (if any)
                if (!new File(media.getPath()).exists()) {
                    if (!media.isNetworkMedia()) media.delete();
                    // A missing file is removed from the caller's list as well as from the
                    // database, unless it is network media, which is kept stored. Removal uses the
                    // list's equality check on items.
                    if (mediaList.contains(media)) {
                        mediaList.remove(media);
                    }
                } else if (!media.isAudio() && !mediaMap.containsKey(media.getId())) {
                    mediaMap.put(media.getId(), media.getId());
                    mediaList.add(media);
                }
            }

        }


        //Also add mediaFiles that were probably recently added
        retrieveMediaUpdate(context, mediaList, false);
        return mediaList;
    }


    public HashMap<Long, Long> getIDMap(List<Item> list) {
        HashMap<Long, Long> map = new HashMap<>();
        for (Item item : list) {
            map.put(item.getId(), item.getId());
        }
        return map;
    }


    public List getAllAudios(Context context, List<Item> mediaList) {

        List<MediaFile> result = MediaFile.listAll(MediaFile.class);  //Get all media files from Sugar ORM
        HashMap<Long, Long> mediaMap = getIDMap(mediaList);
        for (MediaFile media : result) {
            //Remove deleted files from Sugar ORM (if any)
            if (!new File(media.getPath()).exists()) {
                if (!media.isNetworkMedia()) media.delete();
                if (mediaList.contains(media)) {
                    mediaList.remove(media);
                }
            } else if (media.isAudio() && !mediaMap.containsKey(media.getId())) {
                mediaMap.put(media.getId(), media.getId());
                mediaList.add(media);
            }
        }

        //Also add mediaFiles that were probably recently added
        retrieveMediaUpdate(context, mediaList, true);
        return mediaList;
    }



    public List getAllAudios(Context context) {


        List<Item> mediaList = new ArrayList<>();

        if (!Permissions.canReadStorage()) {
            return mediaList;
        }
        //Get audio files from Sugar ORM
        List<MediaFile> result = MediaFile.listAll(MediaFile.class);
        for (MediaFile media : result) {
            //Remove deleted files from Sugar ORM (if any)
            if (!new File(media.getPath()).exists()) {
                if (!media.isNetworkMedia()) media.delete();
                continue;
            }
            if (media.isAudio()) {
                mediaList.add(media);
            }
        }

        //Also add mediaFiles that were probably recently added
        retrieveMediaUpdate(context, mediaList, true);

        return filterMediaList(mediaList);
    }


    private ArrayList<Item> filterMediaList(List<Item> list) {
        ArrayList<Item> filteredList = new ArrayList<>();
        for (Item media : list) {
            if (!isValidMediaFile(media)) {
                continue;
            }
            filteredList.add(media);
        }
        return filteredList;
    }


    private boolean isValidMediaFile(Item media) {
        String path = media.getPath();
        // Files under the public Android/data directory are left out of the results, though they
        // remain stored.
        boolean isData = path.startsWith(Constants.EXTERNAL_PUBLIC_DIRECTORY + "/Android/data/");
        return !isData;
    }

    /**
     * @return List of Audios
     * This method is used to filter audios from list
     */

    public List getAllAudios() {

        List<MediaFile> result = MediaFile.listAll(MediaFile.class);  //Get all media files from Sugar ORM
        List<Item> mediaList = new ArrayList<>();
        for (MediaFile media : result) {
            //Remove deleted files from Sugar ORM (if any)
            if (!new File(media.getPath()).exists()) {
                if (!media.isNetworkMedia()) media.delete();
                continue;
            }
            if (media.isAudio()) {
                mediaList.add(media);
            }
        }
        return mediaList;
    }

    /**
     * @param folder
     * @return List
     * This method return the list of Item ( Both Folder/Media with the path like folder
     * (by excluding the folder instance)
     */

    public List<Item> getChildList(Folder folder) {

        List<Item> result = Item.listAll(Item.class);  //Get all items from Sugar ORM
        List<Item> mediaList = new ArrayList<>();
        for (Item media : result) {
            if (!media.getPath().equals(folder.getPath())) {
                // Prefix matching up to a separator takes in every nested level, but not siblings
                // such as "/a/bc" for folder "/a/b".
                if (media.getPath().startsWith(folder.getPath() + "/")) {
                    mediaList.add(media);
                }
            }

        }
        return mediaList;

    }

    /**
     * @param itemPath
     * @return Item (Folder/ Media File) based on whether it stored in Folder or Media DB
     * This method return Folder, LibraryFolder or MediaFile based on the Item path
     */

    public Item getItem(String itemPath) {
        List result = Item.find(Folder.class, "Path=?", itemPath);
        if (result.size() == 0) { //Only Search the Library Folder, if it does not contain the path in Folder
            result = Item.find(LibraryFolder.class, "Path=?", itemPath);
        }

        if (result.size() == 0) { //Only Search the Media, if it does not contain the path in library Folder or Folder
            result = Item.find(MediaFile.class, "Path=?", itemPath);
        }

        // A stored match whose file no longer exists on disk is reported as not found, and it is
        // not deleted here.
        if (result.size() > 0 && new File(((Item) result.get(0)).getPath()).exists()) {
            return (Item) result.get(0);
        } else {
            return null;
        }
    }

    /**
     * @param title
     * @return boolean
     * This method checks whether a folder is present in library or not
     */

    public boolean LibraryFolderExists(String title) {

        List result = Item.find(LibraryFolder.class, "Title=?", title);
        if (result.size() > 0) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * @param title
     * @return boolean
     * This method checks whether a media file is present in library or not
     */

    public boolean LibraryMediaFileExists(String title) {

        List result = Item.find(MediaFile.class, "Title=? AND is_Library_File=?", title, "1");
        if (result.size() > 0) {
            return true;
        } else {
            return false;
        }

    }


    /**
     * @param folder
     * @return List
     * This method return the list of Item ( Both Folder/Media with the path like folder
     * exactly one level inside
     */

    public List<Item> getDirectChildList(Folder folder, OnDataSetChanged onDataSetChanged) {
        List<Folder> folders = new ArrayList<>();
        List<Folder> folderList = Folder.listAll(Folder.class);
        for (Folder fold : folderList) {

            if (CodeUtils.getParentDirectoryPath(fold.getPath()).equals(folder.getPath())) {
                folders.add(fold);
            }
        }

        List<MediaFile> mediaFiles = new ArrayList<>();
        List<MediaFile> mediaFileList = MediaFile.listAll(MediaFile.class);
        for (MediaFile mediaFile : mediaFileList) {

            if (CodeUtils.getParentDirectoryPath(mediaFile.getPath()).equals(folder.getPath())) {
                mediaFiles.add(mediaFile);
            }
        }

        List<Item> resultant = new ArrayList<>();
        resultant.addAll(folders);
        resultant.addAll(mediaFiles);
        return resultant;
    }

    /**
     * @param folder
     * @return List<Item>
     * This method return the list of Item ( Both Folder/Media ) that are
     * direct children of the folder
     */

    public List<Item> getRootFolderChildList(Folder folder, OnDataSetChanged onDataSetChanged) {

        List<Folder> folders = Folder.listAll(Folder.class);
        List<MediaFile> mediaFiles = MediaFile.listAll(MediaFile.class);

        List<Item> resultant = new ArrayList<>();
        for (Item myFolder : folders) {
            String parent = CodeUtils.getParentDirectoryPath(myFolder.getPath());
            if (folder.getPath().equals(parent)) {
                resultant.add(myFolder);
            }
        }
        for (Item myMedia : mediaFiles) {
            String parent = CodeUtils.getParentDirectoryPath(myMedia.getPath());
            if (folder.getPath().equals(parent)) {
                resultant.add(myMedia);
            }
        }
        return resultant;
    }

    /**
     * @param folder
     * This method sets the folder as parent of all unlinked Folders/Media
     * that are its direct children
     */

    public void linkFolderToChild(Folder folder) {

        // Only items not yet linked (parent_ID -1) are assigned, so existing links are kept.
        List<Folder> folders = Folder.find(Folder.class, "parent_ID=?", String.valueOf(-1));
        List<MediaFile> mediaFiles = MediaFile.find(MediaFile.class, "parent_ID=?", String.valueOf(-1));


        for (Item myFolder : folders) {
            String parent = CodeUtils.getParentDirectoryPath(myFolder.getPath());
            if (folder.getPath().equals(parent)) {
                myFolder.setParentID(folder.getId());
                myFolder.save();
            }
        }
        for (Item myMedia : mediaFiles) {
            String parent = CodeUtils.getParentDirectoryPath(myMedia.getPath());
            if (folder.getPath().equals(parent)) {
                myMedia.setParentID(folder.getId());
                myMedia.save();
            }
        }

    }

    /**
     * @param folder
     * @return List
     * This method return the list of Audios ( with the path like folder  )
     */
    public List<MediaFile> getAudioList(Folder folder, OnDataSetChanged onDataSetChanged) {
        List<MediaFile> result = MediaFile.listAll(MediaFile.class);  //Get all media files from Sugar ORM
        List<MediaFile> mediaList = new ArrayList<>();
        for (MediaFile media : result) {
            if (!media.getPath().equals(folder.getPath())) {
                if (media.getPath().startsWith(folder.getPath())) {
                    if (media.isAudio() && new File(media.getPath()).exists()) {
                        mediaList.add(media);
                    }
                }
            }

        }
        return mediaList;
    }

    /**
     * @param folder
     * @return List<Item>
     * This method return the list of Video ( with the path like folder)
     */

    public List<MediaFile> getVideoList(Folder folder, OnDataSetChanged onDataSetChanged) {
        List<MediaFile> result = MediaFile.listAll(MediaFile.class);  //Get all media files from Sugar ORM
        List<MediaFile> mediaList = new ArrayList<>();
        for (MediaFile media : result) {
            if (!media.getPath().equals(folder.getPath())) {
                if (media.getPath().startsWith(folder.getPath())) {
                    if (!media.isAudio() && new File(media.getPath()).exists()) {
                        mediaList.add(media);
                    }
                }
            }

        }
        return mediaList;
    }


    /**
     * @param folder
     * @return true if the item is not stored yet or its modification date has changed
     */

    public boolean isUpdatedOrNew(Item folder) {

        File tempFile = new File(folder.getPath());
        Item oldItem = null;
        boolean isUpdated = true;
        List result = Folder.find(Folder.class, "Path=?", folder.getPath());
        if (result.size() == 0) {
            result = MediaFile.find(MediaFile.class, "Path=?", folder.getPath());
        }

        if (result.size() > 0) {
            oldItem = (Item) result.get(0);  //Get old Item from table

            // A stored modified date of 0 always counts as updated. Otherwise the item is
            // unchanged only when the file's time on disk is equal to the stored one.
            if (oldItem.getModifiedDate() != 0 && tempFile.lastModified() == (oldItem.getModifiedDate())) {
                isUpdated = false;
            }
        }
        return isUpdated;
    }

    /**
     * @param id media id
     * @return MediaFile
     */

    public MediaFile findMediaById(long id) {
        return MediaFile.findById(MediaFile.class, id);
    }

    /**
     * @param path show can be for folder or for media
     * @param show True if it is a folder
     *             False if it is media
     * @return Item
     */

    public Item findMediaByPath(String path, boolean show) {
        try {
            List result;
            if (show)
                result = Item.find(Folder.class, "Path=?", path);
            else
                result = Item.find(MediaFile.class, "Path=?", path);

            if (result.size() > 0) {
                return (Item) result.get(0);
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (ExceptionInInitializerError e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * @param path
     * @return folder
     */

    public Item findLibraryFolderByPath(String path) {
        try {
            List result;
            result = Item.find(LibraryFolder.class, "Path=?", path);
            if (result.size() > 0) {
                return (Item) result.get(0);
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (ExceptionInInitializerError e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * @param path
     * @return Item
     */

    public Item findMediaByPath(String path) {
        // Media files are searched before folders, so a path stored as both returns the media
        // file.
        Item result = findMediaByPath(path, false);
        if (result == null) {
            result = findMediaByPath(path, true);
        }
        return result;
    }


    /**
     * @param searchText
     * @search text Search Videos based on video name
     * This method filters video by search text
     */

    public List<Item> queryVideos(String searchText) {
        List<Item> searchList = getInstance().getAllVideos();
        return queryMedia(searchList, searchText);
    }

    /**
     * @param mediaList
     * @param searchText
     * @return List MediaFile List
     * This method filters media file by search text
     */


    private List<Item> queryMedia(List<Item> mediaList, String searchText) {
        List<Item> tempList = new ArrayList<>();
        for (Item mediaFile : mediaList) {
            // Only the title is lowercased, so searchText must already be lowercase to match.
            if (mediaFile.getTitle().toLowerCase().contains(searchText)) {
                tempList.add(mediaFile);
            }
        }
        return tempList;
    }

    /**
     * @param searchText
     * @search text
     * This method filters audio by search text
     * @return MediaFile List
     */


    public List<Item> queryAudio(String searchText) {
        List<Item> searchList = getInstance().getAllAudios();
        return queryMedia(searchList, searchText);

    }

    /**
     * @param folder
     * @return void
     * This method deletes folder and its children recursively
     */

    public void deleteFolder(Folder folder) {
        List<Item> itemList = getChildList(folder);
        for (Item item : itemList) {
            // Type 0 marks a folder, which is removed recursively. getChildList already returns
            // nested items, so deeper items can be met more than once.
            if (item.getType() == 0) {
                deleteFolder((Folder) item);
            } else {
                item.delete();
            }
        }
        folder.delete();

    }


    /**
     * @return List<NetworkFav> network favorite list
     */
    public List<NetworkFav> getNetworkFavoritesList() {
        return NetworkFav.listAll(NetworkFav.class);
    }


    /**
     * @return int network favorites count
     */
    public int getNetworkFavoritesCount() {
        List<NetworkFav> favoritesList = NetworkFav.listAll(NetworkFav.class);

        return (favoritesList != null ? favoritesList.size() : 0);
    }


    /**
     * @param serverURI
     */
    public void deleteNetworkFavByUri(String serverURI) {
        List<NetworkFav> favoritesList = NetworkFav.listAll(NetworkFav.class);

        if (favoritesList != null && favoritesList.size() != 0) {
            Iterator<NetworkFav> iterator = favoritesList.iterator();
            while (iterator.hasNext()) {
                NetworkFav favorite = iterator.next();
                if (favorite.getServerURI().equals(serverURI)) {
                    favorite.delete();
                    // Removing through the iterator avoids the ConcurrentModificationException
                    // that List.remove would cause during iteration.
                    iterator.remove();          // Safe remove
                }
            }
        }
    }


    /**
     * @param serverURI
     * @return NetworkFav Object
     */
    public NetworkFav findNetworkFavByUri(String serverURI) {
        if (serverURI == null) {
            return null;
        }

        List<NetworkFav> results = NetworkFav.find(NetworkFav.class, "server_URI=?", serverURI);
        if (results != null && results.size() != 0) {
            return results.get(0);
        }

        // When the exact uri is not stored as a favorite, the lookup falls back to the favorite
        // saved for the uri's server prefix.
        return findNetworkFolderByUri(serverURI);
    }


    /**
     * @param serverURI
     * @return Login Object
     */
    public Login findNetworkLoginUri(String serverURI) {
        if (serverURI == null) {
            return null;
        }

        // Logins are not stored themselves; the credentials live in the saved favorite.
        List<NetworkFav> results = NetworkFav.find(NetworkFav.class, "server_URI=?", serverURI);
        if (results.size() > 0)
            return new Login(results.get(0));

        return null;
    }


    /**
     * @param serverURI
     * @return NetworkFav Object
     */
    public NetworkFav findNetworkFolderByUri(String serverURI) {
        if (serverURI == null) {
            return null;
        }

        // look up the favorite stored for the server part (scheme and host) of the uri
        int schemeEnd = serverURI.indexOf("://");
        int hostEnd = serverURI.indexOf("/", schemeEnd + 3);
        // If no "/" follows the host, hostEnd is -1. A match at index 0 to 2 also stops here. Either
        // way there is no server prefix to look up, so null is returned.
        if (hostEnd < 3) {
            return null;
        }

        String key = serverURI.substring(0, hostEnd);

        List<NetworkFav> results = NetworkFav.find(NetworkFav.class, "server_URI=?", key);
        if (results == null || results.size() == 0) {
            return null;
        }

        return results.get(0);
    }


    /**
     * @param serverURI
     * @return boolean Object
     */
    public boolean networkFavExists(String serverURI) {
        List<NetworkFav> results = NetworkFav.find(NetworkFav.class, "server_URI=?", serverURI);
        if (results != null && results.size() != 0) {
            return true;
        }

        return false;
    }


    /**
     * @param media
     * @param serverName
     * @param realPath
     * @return NetworkFav object
     */
    public NetworkFav storeFavoriteItem(Media media, String serverName, String realPath) {
        NetworkFav ret = null;

        if (media == null || media.getUri() == null) {
            return ret;
        }

        String key = serverName;
        // serverName must not be null, because isEmpty is called on it directly.
        if (key.isEmpty()) {
            key = media.getUri().toString();
        }

        // Lookup uses the server name when one is given, but a new favorite is stored under the
        // full media uri. A later lookup by server name can therefore miss this record and fall
        // back to the prefix match.
        ret = findNetworkFavByUri(key);
        if (ret == null) {
            ret = new NetworkFav();
            ret.setServerURI(media.getUri().toString());
            ret.setServerName(realPath == null ? media.getUri().toString() : realPath);


            Object loginTemp = NetworkLoginManager.getData(media.getUri());
            if (loginTemp != null) {
                Login login = (Login) loginTemp;
                // Credentials are copied only when both the user name and the password are
                // present.
                if (login != null && login.getUserName() != null && login.getPassword() != null) {
                    ret.setServerUserName(login.getUserName());
                    ret.setServerPassword(login.getPassword());
                }
            }

            ret.setFavorite(true);
            ret.save();
        }

        return ret;
    }


    public ArrayList<MediaGroup> getAllMediaGroups(Context context) {
        List<MediaFile> allVideos = getAllVideos(context);
        HashMap<String, MediaGroup> mediaGroupHashMap = new LinkedHashMap<>();

        for (MediaFile mediaFile : allVideos) {
            String path = mediaFile.getPath();
            String group = getGroupMapping(path);
            if (mediaGroupHashMap.containsKey(group)) {
                MediaGroup mediaGroup = mediaGroupHashMap.get(group);
                mediaGroup.getMediaList().add(mediaFile);

                if (DateUtils.compareDates(mediaFile.getModifiedDate(), mediaGroup.getModifiedDate())) {
                    mediaGroup.setModifiedDate(mediaFile.getModifiedDate());
                }
            } else {
                MediaGroup mediaGroup = new MediaGroup();
                mediaGroup.setGroupName(group);
                mediaGroup.getMediaList().add(mediaFile);
                mediaGroup.setPath(mediaFile.getParentDirectoryPath());

                mediaGroupHashMap.put(group, mediaGroup);
                mediaGroup.setModifiedDate(mediaFile.getModifiedDate());
            }
        }

        //get recently played list
        MediaGroup recentlyPlayed = getRecentPlayed(allVideos);


        //put special folders first
        ArrayList<MediaGroup> mediaGroupListSorted = new ArrayList<>();
        // Each special folder is inserted at index 0 as it is met. If several are present, the one
        // found last ends up in front. The later date sort can reorder them again.
        for (MediaGroup mediaGroup : mediaGroupHashMap.values()) {
            int i;
            for (i = 0; i < specialFolders.length; i++) {
                if (mediaGroup.getGroupName().equals(specialFolders[i])) {
                    mediaGroupListSorted.add(0, mediaGroup);
                    break;
                }
            }
            // i only reaches specialFolders.length when no special name matched, so each group is
            // added exactly once.
            if (i >= specialFolders.length) {
                mediaGroupListSorted.add(mediaGroup);
            }
        }

        //sort by date
        ArrayList<MediaGroup> mediaGroupList = new ArrayList<>(mediaGroupListSorted);
        MediaGroup temp;
        for (int i = 0; i < mediaGroupList.size(); i++) {
            MediaGroup first = mediaGroupList.get(i);
            // The inner loop starts at i, so the element is compared with itself first. Each swap
            // takes a later group whose date DateUtils.compareDates favors, and first follows the
            // group just swapped in, so the newest group ends at i.
            for (int j = i; j < mediaGroupList.size(); j++) {
                MediaGroup second = mediaGroupList.get(j);
                if (DateUtils.compareDates(second.getModifiedDate(), first.getModifiedDate())) {
                    temp = mediaGroupList.get(i);
                    mediaGroupList.set(i, mediaGroupList.get(j));
                    mediaGroupList.set(j, temp);
                    first = mediaGroupList.get(i);
                }
            }
        }

        for (MediaGroup mediaGroup : mediaGroupList) {
            String parentPath = CodeUtils.getParentDirectoryName(mediaGroup.getPath());
            // Groups are nested under another group whose key equals the parent directory's name.
            // Keys are directory names, not full paths, so same-named folders in different places
            // share one group.
            if (!parentPath.isEmpty() && mediaGroupHashMap.containsKey(parentPath)) {
                MediaGroup parent = mediaGroupHashMap.get(parentPath);
                parent.addFolder(mediaGroup);
            }

        }

        //arranging Recently Played group at first
        if (recentlyPlayed != null) {
            // Recently Played is added after sorting and nesting, so it always comes first and is
            // never nested under another group.
            mediaGroupList.add(0, recentlyPlayed);
        }
        return mediaGroupList;
    }


    public ArrayList<Item> getAllMediaGroupsAsItems(Context context) {
        List<MediaFile> allVideos = getAllVideos(context);
        HashMap<String, MediaGroup> mediaGroupHashMap = new LinkedHashMap<>();

        for (MediaFile mediaFile : allVideos) {
            String path = mediaFile.getPath();
            String group = getGroupMapping(path);
            if (mediaGroupHashMap.containsKey(group)) {
                MediaGroup mediaGroup = mediaGroupHashMap.get(group);
                mediaGroup.getMediaList().add(mediaFile);
                if (DateUtils.compareDates(mediaFile.getModifiedDate(), mediaGroup.getModifiedDate())) {
                    mediaGroup.setModifiedDate(mediaFile.getModifiedDate());
                }
            } else {
                MediaGroup mediaGroup = new MediaGroup();
                mediaGroup.setGroupName(group);
                mediaGroup.getMediaList().add(mediaFile);
                mediaGroup.setPath(mediaFile.getParentDirectoryPath());
                mediaGroupHashMap.put(group, mediaGroup);
                mediaGroup.setModifiedDate(mediaFile.getModifiedDate());
            }
        }

        //get recently played list
        MediaGroup recentlyPlayed = getRecentPlayed(allVideos);
        //put special folders first
        ArrayList<MediaGroup> mediaGroupListSorted = new ArrayList<>();
        for (MediaGroup mediaGroup : mediaGroupHashMap.values()) {
            int i;
            for (i = 0; i < specialFolders.length; i++) {
                if (mediaGroup.getGroupName().equals(specialFolders[i])) {
                    mediaGroupListSorted.add(0, mediaGroup);
                    break;
                }
            }
            if (i >= specialFolders.length) {
                mediaGroupListSorted.add(mediaGroup);
            }
        }

        //sort by date
        ArrayList<MediaGroup> mediaGroupList = new ArrayList<>(mediaGroupListSorted);
        MediaGroup temp;
        for (int i = 0; i < mediaGroupList.size(); i++) {
            MediaGroup first = mediaGroupList.get(i);
            for (int j = i; j < mediaGroupList.size(); j++) {
                MediaGroup second = mediaGroupList.get(j);
                if (DateUtils.compareDates(second.getModifiedDate(), first.getModifiedDate())) {
                    temp = mediaGroupList.get(i);
                    mediaGroupList.set(i, mediaGroupList.get(j));
                    mediaGroupList.set(j, temp);
                    first = mediaGroupList.get(i);
                }
            }
        }


        for (MediaGroup mediaGroup : mediaGroupList) {
            String parentPath = CodeUtils.getParentDirectoryName(mediaGroup.getPath());
            if (!parentPath.isEmpty() && mediaGroupHashMap.containsKey(parentPath)) {
                MediaGroup parent = mediaGroupHashMap.get(parentPath);
                parent.addFolder(mediaGroup);
            }

        }


        //arranging Recently Played group at first
        if (recentlyPlayed != null) {
            mediaGroupList.add(0, recentlyPlayed);
        }

        ArrayList<Item> items = new ArrayList<>();

        for (MediaGroup mediaGroup : mediaGroupList) {
            items.add(mediaGroup);
        }

        return items;

    }

    /**
     * This rebuilds every group from storage on each call and returns the first whose path matches
     * exactly, or null if none does.
     */
    public MediaGroup getMediaGroupByPath(Context context,String path){
        MediaGroup requiredMMediaGroup = null;
        List<MediaGroup> allMediaGroups = getAllMediaGroups(context);
        for(int i=0;i<allMediaGroups.size();i++){
            if(allMediaGroups.get(i).getPath().equals(path)){
                requiredMMediaGroup = allMediaGroups.get(i);
                return requiredMMediaGroup;
            }
        }
    return requiredMMediaGroup;
    }


    private MediaGroup getRecentPlayed(List<MediaFile> mediaList) {
        MediaGroup mediaGroup = new MediaGroup();
        mediaGroup.setGroupName("Recently Played");

        for (MediaFile mediaFile : mediaList) {
            // Only files with an access date above 0 have been played; setLastAccessTime records
            // the date. The group is null when no file has been played, so callers must check for
            // null.
            if (mediaFile.getAccessDate() > 0) {
                mediaGroup.getMediaList().add(mediaFile);
            }
        }
        if (mediaGroup.getMediaList().size() > 0) {
            CodeUtils.sortByAccessTime(mediaGroup.getMediaList(), false);
        } else {
            mediaGroup = null;
        }
        return mediaGroup;
    }


    private String getGroupMapping(String path) {
        String groupName;
        // Every file under the WhatsApp video directory, including its subfolders, is put in one
        // "WhatsApp" group. This name matches an entry in specialFolders, so the group is later
        // moved ahead of the others.
        if (path.startsWith(Constants.EXTERNAL_PUBLIC_DIRECTORY + "/WhatsApp/Media/WhatsApp Video")) {
            return "WhatsApp";
        }

        groupName = CodeUtils.getParentDirectoryName(path);
        // A parent directory named "0" is treated as a storage root. Such files are grouped as
        // "SdCard" when they lie on the configured external storage path, and under the home tab
        // label otherwise.
        if (groupName.equals("0")) {
            if (!Constants.externalStoragePath.isEmpty()) {
                if (path.startsWith(Constants.externalStoragePath)) {
                    groupName = "SdCard";
                } else {
                    groupName = PlayerExtremeApp.getAppContext().getString(R.string.home_tab);
                }
            } else {
                groupName = PlayerExtremeApp.getAppContext().getString(R.string.home_tab);
            }
        }
        return groupName;
    }


    /**
     * @param filePath sets last access time
     */

    public void setLastAccessTime(String filePath) {
        Item item = findMediaByPath(filePath);
        if (item != null) {
            item.setAccessDate(new Date().getTime());
            item.save();
        }
    }

    public void setIsLibraryFile(String filePath) {
        Item item = findMediaByPath(filePath);
        if (item != null) {
            item.setLibraryFile(true);
            item.save();
        }
    }

    public void setCurrentPosition(String filePath, long currentpos, long mediaLength) {
        SharedPreferences.Editor editor = PlayerExtremeApp.getAppContext().getSharedPreferences("PlayerPosition", Context.MODE_PRIVATE).edit();
        // Position and length are stored under the file path with "time" or "length" appended, in
        // the "PlayerPosition" preferences. getCurrentPosition, isComplete and getMediaLength read
        // the same keys, so the suffixes must stay in step.
        editor.putLong(filePath+"time", currentpos);
        editor.putLong(filePath+"length", mediaLength);
        editor.apply();
        Log.i("timesaved", currentpos + " , " + mediaLength);
    }

    public long getCurrentPosition(String filePath) {
        SharedPreferences pre = PlayerExtremeApp.getAppContext().getSharedPreferences("PlayerPosition", Context.MODE_PRIVATE);
        long currentpos = pre.getLong(filePath+"time",0);
        long mediaLenght = pre.getLong(filePath+"length",0);
        // Resume position is the saved time only while it is short of 98% of the saved length; at
        // or past that the file counts as finished and playback starts from 0. Example: length
        // 100000 ms, saved 97000 returns 97000, saved 98500 returns 0. With no saved length (0), 0
        // * .98 is never greater than a saved time, so 0 is returned.
        if((mediaLenght*.98)>currentpos){
            return currentpos;
        }else{
            return 0;
        }

    }

    public boolean isComplete(String filePath){
        SharedPreferences pre = PlayerExtremeApp.getAppContext().getSharedPreferences("PlayerPosition", Context.MODE_PRIVATE);
        long currentpos = pre.getLong(filePath+"time",0);
        long mediaLenght = pre.getLong(filePath+"length",0);
        // A file counts as complete only if a position was saved and it reached 98% of the saved
        // length. This is the exact complement of the resume rule in getCurrentPosition for any
        // position above 0.
        if(currentpos>0  && (mediaLenght*.98)<=currentpos){
            return true;
        }else{
            return false;
        }
    }

    public long getMediaLength(String filePath){
        SharedPreferences pre = PlayerExtremeApp.getAppContext().getSharedPreferences("PlayerPosition", Context.MODE_PRIVATE);
        return pre.getLong(filePath+"length",0);
    }





}
