/*
 * Storage browser rooted at the device's main storage path. The root reuses the database entry
 * stored for that path, retitled "SD Card", or falls back to a new Folder. A fragment made with a
 * starting folder keeps it as the current folder. The folder's items are fetched each time the
 * view is created.
 */
package com.obroria.playerxtreme.presentation.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obroria.playerxtreme.Constants;
import com.obroria.playerxtreme.data.DBHandler;
import com.obroria.playerxtreme.model.bo.Folder;
import com.obroria.playerxtreme.model.bo.Item;
import com.obroria.playerxtreme.model.util.FileUtils;

public class DriveFragment extends FolderNavigationFragment {
    private static final String TAG = "SD Card";
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;

    public static DriveFragment newInstance(String param1, String param2) {
        DriveFragment fragment = new DriveFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The folder contents are loaded once the superclass has built the view.
        fetchItemList();
        return view;
    }

    public static DriveFragment newInstance() {
        return new DriveFragment();
    }

    public static DriveFragment newInstance(Folder item) {
        DriveFragment fragment = new DriveFragment();
        // A preset current folder survives initializeRootFolder, which fills currentFolder only
        // when it is null.
        fragment.currentFolder = item;
        return fragment;
    }

    @Override
    public void initializeRootFolder() {
        if (rootFolder == null) {
            String path = getDrivePath();
            Item oldFolder = DBHandler.getInstance().getItem(path);
            // A Folder already stored for the drive path is reused, and only its title is
            // replaced.
            if(oldFolder != null && oldFolder instanceof Folder) {
                rootFolder = (Folder) oldFolder;
                rootFolder.setTitle(TAG);
            } else {
                rootFolder = new Folder(TAG, path);
            }
            if (currentFolder == null) {
                currentFolder = rootFolder;
            }
        }
    }

    public static String getDrivePath() {
        // A non-empty configured storage path wins. Otherwise "/storage/emulated/0" is used if it
        // exists, and EXTERNAL_PUBLIC_DIRECTORY if it does not.
        String path = "";
        path = Constants.externalStoragePath;
        if(!path.equals("")) {
            return path;
        }
        String extPath = "/storage/emulated/0";
        if (!FileUtils.isExist(extPath)) {
            extPath = Constants.EXTERNAL_PUBLIC_DIRECTORY;
        }
        return extPath;
    }
}
