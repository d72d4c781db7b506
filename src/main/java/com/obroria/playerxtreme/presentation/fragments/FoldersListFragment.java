/*
 * Lists the folders directly under the external storage root as full paths, sorted, for the
 * "folders" check list.
 */
package com.obroria.playerxtreme.presentation.fragments;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The folders of the external storage, to be picked for the "folders" preference.
 */
public class FoldersListFragment extends PreferenceCheckListFragment {

    @Override
    protected String getKey() {
        return "folders";
    }

    @Override
    protected List<String> getItems() {
        List<String> folders = new ArrayList<>();
        // listFiles returns null when the folder can't be read, which leaves the list empty.
        File[] files = Environment.getExternalStorageDirectory().listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    folders.add(file.getPath());
                }
            }
        }
        // Sorting gives a fixed order, so each list position keeps pointing at the same path.
        Collections.sort(folders);
        return folders;
    }
}
