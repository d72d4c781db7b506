/*
 * Starts the FAQ screens with the section list and plays a closing animation when back leaves the
 * activity.
 */
package com.obroria.devcontact.presentation.activities;

import android.os.Bundle;

import com.obroria.devcontact.R;
import com.obroria.devcontact.presentation.fragments.FaqSectionListFragment;

/**
 * Hosts the FAQ screens in rlt_main, starting with the section list.
 */
public class DCFaqsActivity extends DCBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_dc_main);
        // Only on a fresh start; after recreation the fragment manager restores the shown
        // fragments itself.
        if (savedInstanceState == null) {
            showFragment(new FaqSectionListFragment(), R.id.rlt_main, "Sections", false);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // isFinishing is true only when back closed the activity rather than popping a fragment,
        // so the animation plays just on exit.
        if (isFinishing()) {
            overridePendingTransition(R.anim.open_activity, R.anim.close_activity);
        }
    }
}
