package com.obroria.playerxtreme.presentation.fragments;

import com.obroria.playerxtreme.R;

public class NavigationDialogFragment extends PreferenceChoiceDialog {

    @Override
    protected String getKey() {
        return "navigation";
    }

    @Override
    protected int getTitleId() {
        return R.string.pref_navigation;
    }

    @Override
    protected int getOptionsId() {
        return R.array.pref_navigation_options;
    }
}
