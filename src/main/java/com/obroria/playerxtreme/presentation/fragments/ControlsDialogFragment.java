package com.obroria.playerxtreme.presentation.fragments;

import com.obroria.playerxtreme.R;

public class ControlsDialogFragment extends PreferenceChoiceDialog {

    @Override
    protected String getKey() {
        return "controls";
    }

    @Override
    protected int getTitleId() {
        return R.string.pref_controls;
    }

    @Override
    protected int getOptionsId() {
        return R.array.pref_controls_options;
    }
}
