/*
 * Completion handler for the fetch started by FaqsSearchListFragment, mirroring the section
 * callback but refreshing the flat FAQ list instead. Either outcome hides the progress layout and
 * shows the content, and an error also opens a network error dialog with the message.
 */
package com.obroria.devcontact.presentation.fragments;

import android.view.View;

import com.obroria.devcontact.model.bo.DCFaqBO;
import com.obroria.devcontact.model.bo.DCFaqSectionBO;
import com.obroria.devcontact.model.util.DialogUtils;
import com.obroria.devcontact.presentation.callbacks.FaqSectionsCallback;
import com.obroria.devcontact.store.FaqStore;

import java.util.ArrayList;
import java.util.List;

class FaqsLoadCallback implements FaqSectionsCallback {
    final FaqsSearchListFragment fragment;

    FaqsLoadCallback(FaqsSearchListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(String error) {
        fragment.views.progressLayout.setVisibility(View.GONE);
        fragment.views.contentLayout.setVisibility(View.VISIBLE);
        DialogUtils.showConfirmDialog(fragment.activity, "Network Error", error,
                null);
    }

    @Override
    public void onSectionsLoaded(List<DCFaqSectionBO> sectionBOs) {
        fragment.views.progressLayout.setVisibility(View.GONE);
        fragment.views.contentLayout.setVisibility(View.VISIBLE);
        // The refreshed FAQs are reloaded from the store; a null or empty result keeps the cached
        // FAQs on screen.
        if (sectionBOs != null && sectionBOs.size() > 0) {
            // The sections passed in serve only as a non-empty check; the list shown comes from
            // FaqStore and must be an ArrayList for the cast to hold.
            fragment.showFaqs((ArrayList<DCFaqBO>) FaqStore.getInstance().getAllFaqs());
        }
    }
}
