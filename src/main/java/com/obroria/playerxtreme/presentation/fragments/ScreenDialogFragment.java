package com.obroria.playerxtreme.presentation.fragments;

import com.obroria.playerxtreme.R;

public class ScreenDialogFragment extends PreferenceChoiceDialog {

    @Override
    protected String getKey() {
        return "screen";
    }

    @Override
    protected int getTitleId() {
        return R.string.pref_screen;
    }

    @Override
    protected int getOptionsId() {
        return R.array.pref_screen_options;
    }
}
