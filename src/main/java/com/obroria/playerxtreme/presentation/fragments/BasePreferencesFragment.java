/*
 * Preference screen filled from the subclass's XML, which sets the host activity's title whenever
 * it resumes.
 */
package com.obroria.playerxtreme.presentation.fragments;

import android.os.Bundle;
import android.support.v7.preference.PreferenceFragmentCompat;

/**
 * Preference screen built from getXml(); shows getTitleId() as the screen title.
 */
public abstract class BasePreferencesFragment extends PreferenceFragmentCompat {

    protected abstract int getTitleId();

    protected abstract int getXml();

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(getXml());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume, so the title is right again when the user comes back to this
        // screen.
        getActivity().setTitle(getTitleId());
    }
}
