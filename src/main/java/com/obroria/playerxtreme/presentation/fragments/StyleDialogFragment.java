/*
 * Subclass of PreferenceChoiceDialog for the "style" preference, titled pref_style, offering the
 * pref_style_options array.
 */
package com.obroria.playerxtreme.presentation.fragments;

import com.obroria.playerxtreme.R;

public class StyleDialogFragment extends PreferenceChoiceDialog {

    public StyleDialogFragment() {
        super("style", R.string.pref_style, R.array.pref_style_options);
    }
}
