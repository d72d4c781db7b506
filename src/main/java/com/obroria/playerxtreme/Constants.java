/*
 * Holds app-wide storage paths, folder locations and global flags, all computed once when the
 * class is first loaded. Several paths come from Environment and from the DirectoryManager
 * singleton, so first touching Constants also initializes that singleton. Non-final fields such as
 * currentFolder, selectedPlayList and the player flags are public and writable, so they act as
 * state shared by any class that uses them.
 */
package com.obroria.playerxtreme;

import android.os.Environment;

import com.obroria.playerxtreme.model.bl.DirectoryManager;
import com.obroria.playerxtreme.model.bo.Folder;

import java.util.ArrayList;

public class Constants {

    public static final String OFFER_TOKEN = "YOUR_OFFER_TOKEN";
    public static final String OFFER_ENCRYPTION_KEY = "YOUR_OFFER_ENCRYPTION_KEY";

    public static final String EXTERNAL_PUBLIC_DIRECTORY = Environment.getExternalStorageDirectory().getPath();
    /**
     * Evaluated during static initialization; an exception inside DirectoryManager.getInstance()
     * here makes the whole Constants class fail to load.
     */
    public static final String externalStoragePath = DirectoryManager.getInstance().getExternalStoragePath();

    public static final String internalStoragePath = "/storage/emulated/0";
    public static final String deviceFolderPath = Environment.getRootDirectory().getPath();
    public static final String homeFolderPath = "/sdcard";

    /* Folder constant starts from here */

    public static final String mediaFolderPath = DirectoryManager.getInstance().getRelativePath("/media");
    /**
     * Unlike their neighbours, these two take the platform's public download and picture
     * directories directly rather than a path built by DirectoryManager.
     */
    public static final String downloadFolderPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();
    public static final String picturesFolderPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath();
    public static final String musicFolderPath = DirectoryManager.getInstance().getRelativePath("/music");
    public static final String notificationsFolderPath = DirectoryManager.getInstance().getRelativePath("/Notifications");
    public static final String ringtoneFolderPath = DirectoryManager.getInstance().getRelativePath("/Ringtones");
    public static final String videosFolderPath = DirectoryManager.getInstance().getRelativePath("/Videos");
    public static final String whatsAppFolderPath = DirectoryManager.getInstance().getRelativePath("//whatsapp/media/whatsapp video");
    public static final String cameraFolderPath = DirectoryManager.getInstance().getRelativePath("/DCIM/Camera");
    public static final String moviesFolderPath = DirectoryManager.getInstance().getRelativePath("/Movies");
    public static final String alarmsFolderPath = DirectoryManager.getInstance().getRelativePath("/Alarms");


    public static Boolean isRecursiveScan = false;
    
    public static Boolean isNetworkBuild = true;

    public static final String VALID_URI_STRING = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-._~:/?#[]@!$&'()*+,;=";

    public static Boolean reviewFlag = false;

    /**
     * Static fields initialize in source order, so rootFolder must stay below mediaFolderPath and
     * currentFolder below rootFolder; reordering would pass null into the Folder or leave
     * currentFolder null.
     */
    public static Folder rootFolder = new Folder("Media", Constants.mediaFolderPath);
    /**
     * currentFolder starts as the same Folder object as rootFolder, not a copy.
     */
    public static Folder currentFolder = Constants.rootFolder;
    public static ArrayList selectedPlayList = null;

    public static boolean authenticationFailure=false;
    public static boolean showPlayer=false;
    public static boolean resumePlayer=false;
}
