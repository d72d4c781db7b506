/*
 * Shows the options string array as a single-choice dialog with the stored value preselected, and
 * saves the picked option's text under key, then closes. Subclasses set the key, title and options
 * in their public no-arg constructors.
 */
package com.obroria.playerxtreme.presentation.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;

import java.util.Arrays;

/**
 * Single-choice list of the options array; the picked option is stored in the default
 * SharedPreferences under key.
 */
public abstract class PreferenceChoiceDialog extends DialogFragment {
    private final String key;
    private final int titleId;
    private final int optionsId;

    /**
     * The values come from subclass constructors, so a fragment recreated through its no-arg
     * constructor gets them back.
     */
    protected PreferenceChoiceDialog(String key, int titleId, int optionsId) {
        this.key = key;
        this.titleId = titleId;
        this.optionsId = optionsId;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final String[] options = getResources().getStringArray(optionsId);
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // indexOf gives -1 when nothing is stored or the stored text is not an option, and then no
        // item is preselected.
        int checked = Arrays.asList(options).indexOf(prefs.getString(key, null));
        return new AlertDialog.Builder(getActivity()).setTitle(titleId)
                .setSingleChoiceItems(options, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The option's text is stored rather than its index, so it stays matched
                        // only while that text appears in the array.
                        prefs.edit().putString(key, options[which]).commit();
                        dismiss();
                    }
                }).create();
    }
}
