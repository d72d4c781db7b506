package com.obroria.devcontact.presentation.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

/**
 * Any result code shows the empty-results view; the Bundle contents are never read.
 */
class DCSectionListFragment$2 extends ResultReceiver {
    final FaqSectionListFragment fragment;

    DCSectionListFragment$2(FaqSectionListFragment fragment, Handler handler) {
        super(handler);

        this.fragment = fragment;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        // Hops to the UI thread before touching views, whatever thread the Handler runs on.
        this.fragment.activity.runOnUiThread(new DCSectionListFragment$2$1(this));
    }
}
