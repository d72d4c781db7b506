package com.obroria.playerxtreme.presentation.fragments.network;

import com.obroria.playerxtreme.presentation.activities.BaseActivity;
import com.obroria.playerxtreme.presentation.activities.FileManagerActivity;
import com.obroria.playerxtreme.presentation.fragments.AbstractFragment;

/**
 * An overlay of the network tab, titled while it shows and without the menus.
 */
public abstract class NetworkOverlayFragment extends AbstractFragment {
    private final String title;

    /**
     * The title is shown in the action bar each time the overlay resumes.
     */
    protected NetworkOverlayFragment(String title) {
        this.title = title;
    }

    /**
     * Assumes a FileManagerActivity host, or the cast throws. The menus are disabled first so that
     * invalidateOptionsMenu rebuilds them without them.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((FileManagerActivity) context).setActionBarTitle(title);
        ((FileManagerActivity) context).enableMenu(false);
        ((FileManagerActivity) context).enableLibraryMenu(false);
        ((FileManagerActivity) context).invalidateOptionsMenu();
    }

    /**
     * Called before the activity pops this overlay: the network tab's title and add button return.
     */
    @Override
    public void onBackButtonPressed() {
        ((BaseActivity) context).setActionBarTitle("Network");
        ((BaseActivity) context).showAddButton();
    }

    /**
     * There is nothing to sort in an overlay.
     */
    @Override
    public void refreshOnSort() {
    }
}
