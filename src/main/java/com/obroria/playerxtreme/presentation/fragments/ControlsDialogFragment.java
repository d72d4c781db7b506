/*
 * Single-choice dialog for the "controls" preference, with the pref_controls options.
 */
package com.obroria.playerxtreme.presentation.fragments;

import com.obroria.playerxtreme.R;

public class ControlsDialogFragment extends PreferenceChoiceDialog {

    public ControlsDialogFragment() {
        super("controls", R.string.pref_controls, R.array.pref_controls_options);
    }
}
