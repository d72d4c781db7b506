package com.obroria.devcontact.presentation.fragments;

import android.view.View;
import android.widget.EditText;

import com.obroria.devcontact.R;

/**
 * Finds, themes and wires the views of the FAQ section screen for its fragment.
 */
class FaqSectionViews extends SearchListViews {
    EditText searchInput;
    final FaqSectionListFragment fragment;

    FaqSectionViews(FaqSectionListFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Binds and wires the shared views first, then finds the section's search field in the same
     * layout.
     */
    public void bindViews(View view) {
        bind(view, fragment);
        searchInput = (EditText) view.findViewById(R.id.et_search);
    }
}
