package com.obroria.devcontact.presentation.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.obroria.devcontact.R;
import com.obroria.devcontact.presentation.fragments.FaqSectionListFragment;

/**
 * Hosts the FAQ screens in rlt_main, starting with the section list.
 */
public class DCFaqsActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_dc_main);
        if (savedInstanceState == null) {
            showFragment(new FaqSectionListFragment(), R.id.rlt_main, "Sections", false);
        }
    }

    /**
     * A fragment put on the back stack is added over the current one; otherwise it replaces what
     * the container shows.
     */
    public void showFragment(Fragment fragment, int containerId, String tag, boolean addToBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (addToBackStack) {
            transaction.add(containerId, fragment, tag).addToBackStack(tag);
        } else {
            transaction.replace(containerId, fragment);
        }
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (isFinishing()) {
            overridePendingTransition(R.anim.open_activity, R.anim.close_activity);
        }
    }
}
