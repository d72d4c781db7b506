/*
 * Base fragment that keeps the attached Context, can show or hide a root LinearLayout, stacks
 * child fragments into its own container, and finds the fragment on top of the host activity's
 * back stack. Subclasses must implement refreshOnSort. The search callbacks do nothing unless a
 * subclass overrides them.
 */
package com.obroria.playerxtreme.presentation.fragments;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.obroria.playerxtreme.R;
import com.obroria.playerxtreme.presentation.activities.FileManagerActivity;
import com.obroria.playerxtreme.presentation.interfaces.OnActionMenuItemsClick;

public abstract class AbstractFragment extends Fragment implements OnActionMenuItemsClick {
    /**
     * Gates showLogInfo and showWarn. It starts true, so both log unless a subclass clears it.
     */
    protected boolean isBeta = true;
    protected Context context = null;
    protected LinearLayout llRoot = null;
    private FragmentTransaction fragmentTransaction = null;

    public void initRootContainer(View view) {
        // The view passed in must contain ll_root. Until this runs, llRoot is null and visibility
        // changes are ignored.
        llRoot = (LinearLayout) view.findViewById(R.id.ll_root);
    }

    public void setFragmentContainerVisibility(int visibility) {
        if (llRoot != null) {
            llRoot.setVisibility(visibility);
        }
    }

    public void showContent() {
        setFragmentContainerVisibility(View.VISIBLE);
    }

    public void showFragment(Fragment fragment, String TAG) {

        // Uses the child manager, so rlt_container must be inside this fragment's own view. The
        // entry is added to the back stack with no name, so a back press pops the child fragment.
        fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.rlt_container, fragment, TAG);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    public void onBackButtonPressed() {
    }

    public Fragment getCurrentFragment() {
        Fragment currentFragment = null;
        // The host must be a FileManagerActivity, because the context is cast to it. With no
        // context, or an empty back stack, the result is null.
        if (context != null) {
            FragmentManager fm = ((FileManagerActivity) context).getSupportFragmentManager();
            int count = fm.getBackStackEntryCount();
            if (count > 0) {
                // The top entry is the last one. With three entries it reads index 2 and uses that
                // entry's name as the fragment tag.
                FragmentManager.BackStackEntry entry = fm.getBackStackEntryAt(count - 1);
                String tag = entry.getName();
                currentFragment = fm.findFragmentByTag(tag);
            }
        }
        return currentFragment;
    }

    public abstract void refreshOnSort();

    @Override
    public void onSearchSubmit(String text) {

    }

    @Override
    public void onSearchClose() {

    }

    protected void showLogInfo(String msg) {
        if (isBeta) {
            Log.i("Test321", msg);
        }
    }

    protected void showWarn(String msg) {
        if (isBeta) {
            Log.w("Test321", msg);
        }
    }
}
