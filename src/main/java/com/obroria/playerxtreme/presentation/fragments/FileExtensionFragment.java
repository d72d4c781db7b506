package com.obroria.playerxtreme.presentation.fragments;

import com.obroria.playerxtreme.model.util.PlayerXExtensions;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * The known video and audio file extensions, to be picked for the "file_extensions" preference.
 */
public class FileExtensionFragment extends PreferenceCheckListFragment {

    @Override
    protected String getKey() {
        return "file_extensions";
    }

    @Override
    protected List<String> getItems() {
        // The TreeSet drops extensions found in both lists and sorts the rest, so each appears
        // once, in order.
        TreeSet<String> extensions = new TreeSet<>(PlayerXExtensions.VIDEO);
        extensions.addAll(PlayerXExtensions.AUDIO);
        return new ArrayList<>(extensions);
    }
}
