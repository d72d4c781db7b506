package com.obroria.devcontact.presentation.fragments;

import android.view.View;

/**
 * Shows the empty-results view; posted to the UI thread because view changes must happen there.
 */
class DCFaqsSearchListFragment$2$1 implements Runnable {
    final DCFaqsSearchListFragment$2 receiver;

    DCFaqsSearchListFragment$2$1(DCFaqsSearchListFragment$2 receiver) {

        this.receiver = receiver;
    }

    @Override
    public void run() {
        receiver.fragment.views.noResultsView.setVisibility(View.VISIBLE);
    }
}
