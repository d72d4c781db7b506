/*
 * Single-choice dialog for the "navigation" preference, with the pref_navigation options.
 */
package com.obroria.playerxtreme.presentation.fragments;

import com.obroria.playerxtreme.R;

public class NavigationDialogFragment extends PreferenceChoiceDialog {

    public NavigationDialogFragment() {
        super("navigation", R.string.pref_navigation, R.array.pref_navigation_options);
    }
}
