package com.obroria.devcontact.presentation.fragments;

import android.view.View;
import android.widget.EditText;

import com.obroria.devcontact.R;

/**
 * Finds, themes and wires the views of the flat FAQ search screen for its fragment.
 */
class FaqsSearchViews extends SearchListViews {
    EditText searchField;
    View searchPlaceholder;
    final FaqsSearchListFragment fragment;

    FaqsSearchViews(FaqsSearchListFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Binds and wires the shared views first, then finds the search field and its placeholder in
     * the same layout.
     */
    public void bindViews(View view) {
        bind(view, fragment);
        searchField = (EditText) view.findViewById(R.id.et_search);
        searchPlaceholder = view.findViewById(R.id.tv_search_placeholder);
    }
}
