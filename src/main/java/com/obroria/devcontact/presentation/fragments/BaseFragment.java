package com.obroria.devcontact.presentation.fragments;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * Common base of the SDK screens: keeps the host activity and receives view clicks.
 */
public class BaseFragment extends Fragment implements View.OnClickListener {
    protected FragmentActivity activity = null;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
    }

    @Override
    public void onClick(View v) {
    }
}
