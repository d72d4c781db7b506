/*
 * Subclass of PreferenceChoiceDialog for the "screen" preference, titled pref_screen, offering the
 * pref_screen_options array.
 */
package com.obroria.playerxtreme.presentation.fragments;

import com.obroria.playerxtreme.R;

public class ScreenDialogFragment extends PreferenceChoiceDialog {

    public ScreenDialogFragment() {
        super("screen", R.string.pref_screen, R.array.pref_screen_options);
    }
}
