/*
 * Lists every FAQ as one flat list, filled from FaqStore's cached FAQs while FaqService fetches
 * fresh ones that FaqsLoadCallback pushes through showFaqs. A search mode filters allFaqs by title
 * into a second list view and records that filtered list in searchResults, so a row tap maps its
 * position back to a FAQ in whichever list was tapped. Tapped FAQs open DCFaqDetailFragment
 * through DCFaqsActivity, and the contact buttons open DCSupportActivity.
 */
package com.obroria.devcontact.presentation.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

import com.obroria.devcontact.AppTheme;
import com.obroria.devcontact.R;
import com.obroria.devcontact.model.api.FaqService;
import com.obroria.devcontact.model.bo.DCFaqBO;
import com.obroria.devcontact.model.bo.DCFaqSectionBO;
import com.obroria.devcontact.presentation.adapters.FaqAdapter;
import com.obroria.devcontact.presentation.activities.DCFaqsActivity;
import com.obroria.devcontact.presentation.activities.DCSupportActivity;
import com.obroria.devcontact.store.FaqStore;

import java.util.ArrayList;

public class FaqsSearchListFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    FaqsSearchViews views;

    private ArrayList<DCFaqSectionBO> sectionList = null;

    /**
     * Full FAQ list behind the main list view; filterFaqs reads it, and onItemClick indexes it for
     * taps in the main list.
     */
    ArrayList<DCFaqBO> allFaqs = null;
    /**
     * Whatever the search list view currently shows, kept in step with its adapter so onItemClick
     * can index it.
     */
    ArrayList<DCFaqBO> searchResults = null;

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
     * Unlike the section list's filter, a query with no matches leaves the list empty rather than
     * falling back to every FAQ. The placeholder shows only for an empty query and is set before
     * the no-FAQs return, so it updates even when nothing is loaded.
     */
    private void filterFaqs(String query) {
        if (query.isEmpty()) {
            views.searchPlaceholder.setVisibility(View.VISIBLE);
        } else {
            views.searchPlaceholder.setVisibility(View.GONE);
        }
        if (allFaqs == null || allFaqs.size() == 0) {
            return;
        }
        ArrayList<DCFaqBO> filteredFaqs = new ArrayList<>();
        for (int i = 0; i < allFaqs.size(); i++) {
            DCFaqBO faqBO = allFaqs.get(i);
            // Case-insensitive substring test: "RESET" matches "How to reset my password", and the
            // empty query matches all titles.
            if (faqBO.getTitle().toLowerCase().contains(query.toLowerCase())) {
                filteredFaqs.add(faqBO);
            }
        }
        views.contactUsView.setVisibility(View.GONE);


        views.searchListView.setAdapter(new FaqAdapter(activity, filteredFaqs));
        searchResults = filteredFaqs;
    }

    /**
     * Points both list views and both fields at the same list instance, so until the next filter
     * the search list and the main list show identical rows.
     */
    void showFaqs(ArrayList<DCFaqBO> faqBOs) {
        views.listView.setAdapter(new FaqAdapter(activity, faqBOs));
        views.searchListView.setAdapter(new FaqAdapter(activity, faqBOs));
        allFaqs = faqBOs;
        searchResults = faqBOs;
    }

    private void openSupport() {
        Intent intent = new Intent(activity, DCSupportActivity.class);
        // Started without a result, so nothing comes back from the support screen here.
        startActivity(intent);
        activity.overridePendingTransition(com.obroria.devcontact.R.anim.slide_in_right,
                com.obroria.devcontact.R.anim.slide_out_left_woa);
    }

    final void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager)
                activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        inputManager.hideSoftInputFromWindow(views.searchField.getWindowToken(), 0, new ResultReceiver(null) {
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
     * Outlined style: transparent fill when enabled and white fill while pressed, both with a
     * 4-pixel stroke in the color and radius 15; the text takes the theme's link color whatever
     * color is passed, and pressed is added first because the first matching state wins.
     */
    public void styleButton(int color) {
        StateListDrawable states = new StateListDrawable();
        views.actionButton.setTextColor(AppTheme.getInstance().getLinkColor());
        GradientDrawable enabled = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                new int[]{Color.parseColor("#00000000"), Color.parseColor("#00000000")});
        enabled.setStroke(4, color);
        enabled.setCornerRadius(15);

        GradientDrawable pressed = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                new int[]{Color.parseColor("#FFFFFF"), Color.parseColor("#FFFFFF")});
        pressed.setStroke(4, color);
        pressed.setCornerRadius(15);

        states.addState(new int[]{android.R.attr.state_pressed}, pressed);
        states.addState(new int[]{android.R.attr.state_enabled}, enabled);

        views.actionButton.setBackground(states);
    }


    /**
     * Unlike the section list, no empty-query filter runs here, so the search list keeps what
     * showFaqs or the last filter put there.
     */
    public void showSearch() {
        views.searchLayout.setVisibility(View.VISIBLE);
        views.searchStaticLayout.setVisibility(View.GONE);
        views.searchField.requestFocus();

        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * Restores the static search bar and the contact view that filterFaqs hides.
     */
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
            views.searchField.setText("");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflates the same layout as the section list, so the view ids checked in onClick are
        // shared by both fragments.
        View view = inflater.inflate(R.layout.layout_dc_faqs_section_list, null);

        views = new FaqsSearchViews(this);

        views.bindViews(view);
        views.filterOnTyping(views.searchField, this::filterFaqs);
        // The views must be bound before this line, since showFaqs sets adapters on them; the
        // store's list must be an ArrayList for the cast.
        showFaqs((ArrayList<DCFaqBO>) FaqStore.getInstance().getAllFaqs());
        // The progress layout stays up until FaqsLoadCallback answers.
        views.progressLayout.setVisibility(View.VISIBLE);
        views.contentLayout.setVisibility(View.GONE);

        styleButton(AppTheme.getInstance().getLinkColor());

        FaqService.getInstance().getFaqs(activity, new FaqsLoadCallback(this));
        return view;
    }

    /**
     * Example: after typing "card", row 0 of the search list is searchResults.get(0), the first
     * matching FAQ, while row 0 of the main list is still allFaqs.get(0).
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Rows are looked up by position in the list the clicked view is showing.
        openFaqDetail(adapterView == views.searchListView ? searchResults.get(i) : allFaqs.get(i));
    }

    /**
     * Posts ShowNoResults to the UI thread on any result, because onReceiveResult runs on the
     * handler's thread, which need not be the main one.
     */
    static class NoResultsReceiver extends ResultReceiver {
        final FaqsSearchListFragment fragment;

        NoResultsReceiver(FaqsSearchListFragment fragment, Handler handler) {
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
