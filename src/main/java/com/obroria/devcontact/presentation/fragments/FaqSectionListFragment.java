/*
 * Shows FAQ sections in a list, filled at once from the cached sections in FaqStore while
 * FaqService fetches fresh ones that FaqSectionLoadCallback passes to showSections. A search mode
 * flattens every section's FAQs into allFaqs and filters them by title into a second list view.
 * Tapping a section opens DCFaqsListFragment with its FAQs, and tapping a search result opens
 * DCFaqDetailFragment, both through DCFaqsActivity. The views helper must be bound before any list
 * or search method runs, because each of them writes to it.
 */
package com.obroria.devcontact.presentation.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.obroria.devcontact.AppTheme;
import com.obroria.devcontact.DCConstants;
import com.obroria.devcontact.R;
import com.obroria.devcontact.model.api.FaqService;
import com.obroria.devcontact.model.bo.DCFaqBO;
import com.obroria.devcontact.model.bo.DCFaqSectionBO;
import com.obroria.devcontact.presentation.adapters.FaqAdapter;
import com.obroria.devcontact.presentation.activities.DCFaqsActivity;
import com.obroria.devcontact.presentation.activities.DCSupportActivity;
import com.obroria.devcontact.store.FaqStore;

import java.util.ArrayList;
import java.util.List;

public class FaqSectionListFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    FaqSectionViews views;

    /**
     * Sections currently shown in the main list; onItemClick indexes this list by row position.
     */
    private ArrayList<DCFaqSectionBO> sectionList = null;
    /**
     * Every FAQ of sectionList, in section order, rebuilt by showSections; the search filter reads
     * only this list.
     */
    private ArrayList<DCFaqBO> allFaqs = null;
    ArrayList<DCFaqBO> filteredFaqs = null;

    private RelativeLayout rootLayout = null;

    Typeface typeface = null;

    /**
     * Packs the FAQ object with its description, title and id into one bundle, then has
     * DCFaqsActivity show the detail fragment in rlt_main under the Faqs tag.
     */
    private void openFaqDetail(DCFaqBO faqBO) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("faqBO", faqBO);
        bundle.putString("detail", faqBO.getDescription());
        bundle.putString("psTitle", faqBO.getTitle());
        bundle.putString("faqID", faqBO.getFaqId());
        DCFaqDetailFragment detailFragment = DCFaqDetailFragment.newInstance(bundle);
        ((DCFaqsActivity) activity).showFragment(detailFragment, R.id.rlt_main, "Faqs", true);
    }

    /**
     * Keeps each FAQ whose lowercased title contains the lowercased query, so an empty query
     * matches every title. With no FAQs loaded it returns before touching any view, and the search
     * list keeps whatever adapter it had.
     */
    private void filterFaqs(String query) {
        if (allFaqs == null || allFaqs.size() == 0) {
            return;
        }
        ArrayList<DCFaqBO> filteredFaqs = new ArrayList<>();
        for (int i = 0; i < allFaqs.size(); i++) {
            DCFaqBO faqBO = allFaqs.get(i);
            // Example: the query "Pay" becomes "pay" and matches the title "Payment failed" once
            // that is lowered to "payment failed".
            if (faqBO.getTitle().toLowerCase().contains(query.toLowerCase())) {
                filteredFaqs.add(faqBO);
            }
        }
        // The contact view stays hidden while results are showing; hideSearch brings it back.
        views.contactUsView.setVisibility(View.GONE);

        // Show every FAQ when nothing matches
        if (filteredFaqs.size() == 0) {
            filteredFaqs.addAll(allFaqs);
        }
        views.searchListView.setAdapter(new FaqAdapter(activity, filteredFaqs));
        this.filteredFaqs = filteredFaqs;
    }

    /**
     * Replaces the adapters of both list views with the given sections, then rebuilds allFaqs. The
     * argument is cast to ArrayList, so any other List type throws ClassCastException.
     */
    void showSections(List<DCFaqSectionBO> sectionBOs) {

        Log.i("updateSectionList ", "" + sectionBOs.size());
        sectionList = (ArrayList<DCFaqSectionBO>) sectionBOs;
        views.listView.setAdapter(new FaqAdapter(activity, (ArrayList<DCFaqSectionBO>) sectionBOs));
        // Until filterFaqs first runs, the search list shows sections too; showSearch filters with
        // an empty query to replace them with FAQs.
        views.searchListView.setAdapter(new FaqAdapter(activity, (ArrayList<DCFaqSectionBO>) sectionBOs));
        // Must run after sectionList is assigned, because buildFaqList reads the field and not the
        // argument.
        allFaqs = buildFaqList();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // The support screen asks to close the FAQs as well
        if (requestCode == DCConstants.SUPPORT_ACTIVITY_REQUEST_CODE && resultCode == 1) {
            getActivity().finish();
        }
    }

    private void openSupport() {
        Intent intent = new Intent(activity, DCSupportActivity.class);
        // Started for a result so that onActivityResult receives the support screen's result code.
        startActivityForResult(intent, DCConstants.SUPPORT_ACTIVITY_REQUEST_CODE);
        activity.overridePendingTransition(com.obroria.devcontact.R.anim.slide_in_right,
                com.obroria.devcontact.R.anim.slide_out_left_woa);
    }


    /**
     * Concatenates each section's FAQs in section order and removes no duplicates; for sections
     * holding 2 and 3 FAQs the result has 5, with the first section's FAQs first.
     */
    private ArrayList<DCFaqBO> buildFaqList() {
        ArrayList<DCFaqBO> allFaqs = new ArrayList<>();
        ArrayList<DCFaqSectionBO> sectionList = this.sectionList;
        for (int i = 0; i < sectionList.size(); i++) {
            allFaqs.addAll(sectionList.get(i).getFaqs());
        }
        return allFaqs;
    }

    final void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager)
                activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        inputManager.hideSoftInputFromWindow(views.searchInput.getWindowToken(), 0, new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
            }
        });
    }

    public void goBack() {
        activity.finish();
        activity.overridePendingTransition(R.anim.open_activity, R.anim.close_activity);
    }


    /**
     * Gives the action button a two-state background: filled with the color and rounded by 5 when
     * enabled, and transparent with the same 4-pixel outline and radius 10 while pressed.
     */
    public void styleButton(int color) {
        StateListDrawable states = new StateListDrawable();
        GradientDrawable enabled = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                new int[]{color, color});
        enabled.setStroke(4, color);
        enabled.setCornerRadius(5);
        views.actionButton.setTextColor(Color.WHITE);

        GradientDrawable pressed = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                new int[]{Color.parseColor("#00000000"), Color.parseColor("#00000000")});
        pressed.setStroke(4, color);
        pressed.setCornerRadius(10);

        // Pressed is added first because a StateListDrawable uses the first state that matches,
        // and a pressed button is also enabled.
        states.addState(new int[]{android.R.attr.state_pressed}, pressed);
        states.addState(new int[]{android.R.attr.state_enabled}, enabled);

        views.actionButton.setBackground(states);
    }


    /**
     * Swaps the static search bar for the live one, focuses the input and forces the keyboard
     * open, then filters with an empty query so every FAQ replaces the section rows.
     */
    public void showSearch() {
        views.searchLayout.setVisibility(View.VISIBLE);
        views.searchStaticLayout.setVisibility(View.GONE);
        views.searchInput.requestFocus();

        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        filterFaqs("");

    }

    public void hideSearch() {
        hideKeyboard();
        views.searchLayout.setVisibility(View.GONE);
        views.searchStaticLayout.setVisibility(View.VISIBLE);
        views.contactUsView.setVisibility(View.VISIBLE);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.iv_back || v.getId() == R.id.btn_back) {
            goBack();
        } else if (v.getId() == R.id.rlt_search_static || v.getId() == R.id.tv_search) {
            showSearch();
        } else if (v.getId() == R.id.btn_cancel) {
            hideSearch();
        } else if (v.getId() == R.id.btn_contact_us_2 || v.getId() == R.id.btn_action) {
            openSupport();
        } else if (v.getId() == R.id.iv_clear_txt) {
            views.searchInput.setText("");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.layout_dc_faqs_section_list, null);

        views = new FaqSectionViews(this);

        views.bindViews(view);
        views.filterOnTyping(views.searchInput, this::filterFaqs);
        // Cached sections fill the list at once; the progress layout then covers the content until
        // FaqSectionLoadCallback reports success or failure.
        showSections(FaqStore.getInstance().getSectionsWithFaqs());
        views.progressLayout.setVisibility(View.VISIBLE);
        views.contentLayout.setVisibility(View.GONE);
        rootLayout = (RelativeLayout) view.findViewById(R.id.rlt_root);
        rootLayout.setBackgroundColor(AppTheme.getInstance().getCardBackgroundColor());

        FaqService.getInstance().getFaqs(activity, new FaqSectionLoadCallback(this));
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // A tap in the search results opens that FAQ; otherwise the position indexes sectionList,
        // so the main list must be showing the sections in the same order.
        Object item = adapterView.getItemAtPosition(i);
        if (item instanceof DCFaqBO) {
            openFaqDetail((DCFaqBO) item);
            return;
        }
        // Example: a tap on row 2 of the main list opens the FAQs and title of sectionList.get(2).
        Bundle bundle = new Bundle();
        bundle.putSerializable("listFaqs", sectionList.get(i).getFaqs());
        bundle.putString("sectionTitle", sectionList.get(i).getTitle());
        DCFaqsListFragment listFragment = DCFaqsListFragment.newInstance(bundle);
        ((DCFaqsActivity) activity).showFragment(listFragment, R.id.rlt_main, "Faqs", true);
    }

    /**
     * Posts ShowNoResults to the UI thread on any result, because onReceiveResult runs on the
     * handler's thread, which need not be the main one.
     */
    static class NoResultsReceiver extends ResultReceiver {
        final FaqSectionListFragment fragment;

        NoResultsReceiver(FaqSectionListFragment fragment, Handler handler) {
            super(handler);

            this.fragment = fragment;
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            this.fragment.activity.runOnUiThread(new ShowNoResults(this));
        }
    }

    static class ShowNoResults implements Runnable {
        final NoResultsReceiver receiver;

        ShowNoResults(NoResultsReceiver receiver) {

            this.receiver = receiver;
        }

        @Override
        public void run() {
            receiver.fragment.views.noResultsView.setVisibility(View.VISIBLE);
        }
    }
}
