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
 * Single-choice list of getOptionsId(); the picked option is stored in the default
 * SharedPreferences under getKey().
 */
public abstract class PreferenceChoiceDialog extends DialogFragment {

    protected abstract String getKey();

    protected abstract int getTitleId();

    protected abstract int getOptionsId();

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final String[] options = getResources().getStringArray(getOptionsId());
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        int checked = Arrays.asList(options).indexOf(prefs.getString(getKey(), null));
        return new AlertDialog.Builder(getActivity()).setTitle(getTitleId())
                .setSingleChoiceItems(options, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.edit().putString(getKey(), options[which]).commit();
                        dismiss();
                    }
                }).create();
    }
}
