/*
 * Completion handler for the section fetch started by FaqSectionListFragment, writing straight
 * into that fragment's views. Both paths hide the progress layout and reveal the content. Failure
 * shows a network error dialog with the message. Success replaces the sections only when at least
 * one arrived; otherwise the cached ones stay on screen.
 */
package com.obroria.devcontact.presentation.fragments;

import android.view.View;

import com.obroria.devcontact.model.bo.DCFaqSectionBO;
import com.obroria.devcontact.model.util.DialogUtils;
import com.obroria.devcontact.presentation.callbacks.FaqSectionsCallback;

import java.util.List;

class FaqSectionLoadCallback implements FaqSectionsCallback {
    final FaqSectionListFragment fragment;

    FaqSectionLoadCallback(FaqSectionListFragment fragment) {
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
        if (sectionBOs != null && sectionBOs.size() > 0) {
            fragment.showSections(sectionBOs);
        }
    }
}
