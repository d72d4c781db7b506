package com.obroria.devcontact.presentation.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

/**
 * Ignores resultCode and resultData, so any result at all shows the empty-results view.
 */
class DCFaqsSearchListFragment$2 extends ResultReceiver {
    final FaqsSearchListFragment fragment;

    DCFaqsSearchListFragment$2(FaqsSearchListFragment fragment, Handler handler) {
        super(handler);

        this.fragment = fragment;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        // The Handler passed in may not be the main one, so the view change is forced onto the UI
        // thread.
        this.fragment.activity.runOnUiThread(new DCFaqsSearchListFragment$2$1(this));
    }
}
