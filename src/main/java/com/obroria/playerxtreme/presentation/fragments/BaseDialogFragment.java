package com.obroria.playerxtreme.presentation.fragments;

import android.support.v4.app.DialogFragment;

/**
 * Common base of the app's dialog fragments.
 */
public class BaseDialogFragment extends DialogFragment {
}
