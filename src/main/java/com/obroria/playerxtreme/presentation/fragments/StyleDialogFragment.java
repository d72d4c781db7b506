package com.obroria.playerxtreme.presentation.fragments;

import com.obroria.playerxtreme.R;

public class StyleDialogFragment extends PreferenceChoiceDialog {

    @Override
    protected String getKey() {
        return "style";
    }

    @Override
    protected int getTitleId() {
        return R.string.pref_style;
    }

    @Override
    protected int getOptionsId() {
        return R.array.pref_style_options;
    }
}
