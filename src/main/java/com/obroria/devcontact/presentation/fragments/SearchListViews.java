/*
 * Holds the views shared by the FAQ section and search screens and wires them to one fragment. A
 * subclass calls bind once with the inflated layout. bind fills the fields, hides the contact
 * entry points when the contact-us preference is off, themes the nav bar, and routes clicks and
 * list item taps to the fragment. filterOnTyping then hooks a search field so that each edit
 * reruns the fragment's filter with the field's full text.
 */
package com.obroria.devcontact.presentation.fragments;

import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.obroria.devcontact.AppTheme;
import com.obroria.devcontact.R;
import com.obroria.devcontact.model.util.PrefsManager;

import java.util.function.Consumer;

/**
 * Views of layout_dc_faqs_section_list shared by the section and the search screen: binds, themes
 * and wires them to the fragment.
 */
abstract class SearchListViews {
    /**
     * Each of these fields is null until bind runs, so nothing may read them before that.
     */
    ListView listView;
    ListView searchListView;
    Button actionButton;
    View contactUsView;
    View searchLayout;
    View searchStaticLayout;
    View progressLayout;
    View contentLayout;
    View noResultsView;

    <T extends BaseFragment & AdapterView.OnItemClickListener> void bind(View view, T fragment) {
        listView = (ListView) view.findViewById(R.id.lv_sections);
        searchListView = (ListView) view.findViewById(R.id.lv_search_results);
        actionButton = (Button) view.findViewById(R.id.btn_action);
        contactUsView = view.findViewById(R.id.ll_contact_us);
        searchLayout = view.findViewById(R.id.ll_search);
        searchStaticLayout = view.findViewById(R.id.rlt_search_static);
        progressLayout = view.findViewById(R.id.rlt_progress);
        contentLayout = view.findViewById(R.id.rlt_content);
        noResultsView = view.findViewById(R.id.tv_no_results);
        // When the preference is off, both contact buttons are hidden. They still get the click
        // listener below, but a GONE view takes no taps.
        if (!PrefsManager.getInstance().getContactUs(fragment.activity)) {
            actionButton.setVisibility(View.GONE);
            view.findViewById(R.id.btn_contact_us_2).setVisibility(View.GONE);
        }
        fragment.themeNavbar(view, R.id.tv_title, R.id.btn_back, R.id.btn_action);
        // Every id here must exist in the layout: findViewById returns null for a missing one, and
        // setOnClickListener then throws.
        for (int id : new int[]{R.id.iv_back, R.id.btn_back, R.id.rlt_search_static, R.id.tv_search, R.id.btn_cancel,
                R.id.btn_contact_us_2, R.id.btn_action, R.id.iv_clear_txt}) {
            view.findViewById(id).setOnClickListener(fragment);
        }
        // Both lists report to the same fragment, so its onItemClick has to tell them apart by the
        // AdapterView it receives.
        for (ListView list : new ListView[]{listView, searchListView}) {
            list.setOnItemClickListener(fragment);
            list.setDivider(new ColorDrawable(AppTheme.getInstance().getSeparatorColor()));
            list.setDividerHeight(1);
        }
    }

    /** Hands the search field's text to the fragment's filter as the user types. */
    void filterOnTyping(EditText field, final Consumer<String> filter) {
        field.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires on every change, including a programmatic setText, and passes the whole
                // current text: typing "ab" calls the filter with "a" and then "ab". Each call of
                // filterOnTyping adds one more watcher.
                filter.accept(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }
}
