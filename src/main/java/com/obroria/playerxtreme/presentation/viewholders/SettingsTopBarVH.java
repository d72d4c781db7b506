/*
 * Drives a settings header bar: sets its title and makes the back arrow pop the owning fragment's
 * child back stack. init must run before any click, because the back action uses the fragment
 * stored there.
 */
package com.obroria.playerxtreme.presentation.viewholders;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obroria.playerxtreme.R;
import com.obroria.playerxtreme.presentation.fragments.AbstractFragment;

public class SettingsTopBarVH implements View.OnClickListener {

    private TextView tvHeaderText = null;
    private ImageView ivBack = null;
    private Fragment parentFragment = null;

    public SettingsTopBarVH(View view) {
        tvHeaderText = (TextView) view.findViewById(R.id.tv_settings_header);
        ivBack = (ImageView) view.findViewById(R.id.iv_back);
    }

    public void init(String headerText, Fragment fragment) {
        tvHeaderText.setText(headerText);
        ivBack.setVisibility(View.VISIBLE);
        parentFragment = fragment;
        ivBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
        }
    }

    /**
     * The parent fragment must be an AbstractFragment for the cast that reshows its content.
     * onHiddenChanged(false) is called directly to tell it it is visible again. An
     * IllegalStateException from popping is caught and printed, and it skips the later steps.
     */
    public void onBackPressed() {
        try {
            parentFragment.getChildFragmentManager().popBackStack();
            parentFragment.onHiddenChanged(false);
            ((AbstractFragment) parentFragment).showContent();
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        }
    }
}
