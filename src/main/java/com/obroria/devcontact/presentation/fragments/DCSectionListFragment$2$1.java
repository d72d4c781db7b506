package com.obroria.devcontact.presentation.fragments;

import android.view.View;

/**
 * Shows the empty-results view on the UI thread once a result has arrived.
 */
class DCSectionListFragment$2$1 implements Runnable {
    final DCSectionListFragment$2 receiver;

    DCSectionListFragment$2$1(DCSectionListFragment$2 receiver) {

        this.receiver = receiver;
    }

    @Override
    public void run() {
        receiver.fragment.views.noResultsView.setVisibility(View.VISIBLE);
    }
}
