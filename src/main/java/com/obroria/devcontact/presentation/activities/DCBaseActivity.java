package com.obroria.devcontact.presentation.activities;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

/**
 * Base of the SDK activities, which show their screens in one container.
 */
public class DCBaseActivity extends FragmentActivity {

    /**
     * A fragment put on the back stack is added over the current one; otherwise it replaces what
     * the container shows.
     */
    public void showFragment(Fragment fragment, int containerId, String tag, boolean addToBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (addToBackStack) {
            // Only this branch records a back-stack entry under the tag; back then removes this
            // fragment and shows the one below.
            transaction.add(containerId, fragment, tag).addToBackStack(tag);
        } else {
            // No tag is given here, so this fragment cannot be found by the tag.
            transaction.replace(containerId, fragment);
        }
        transaction.commit();
    }
}
