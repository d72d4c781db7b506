/*
 * Shows the FAQs of one section, which arrive in the arguments under listFaqs, with sectionTitle
 * as the back-button label. onCreate reads the arguments, and onCreateView loads the title font
 * and passes view binding and theming to FaqsListViews, which registers this fragment as the click
 * and item-click listener. Tapping a row builds the arguments for DCFaqDetailFragment and pushes
 * it through the host DCFaqsActivity. The back controls pop the stack, the contact buttons open
 * support, and a support result of 1 finishes the activity.
 */
package com.obroria.devcontact.presentation.fragments;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.obroria.devcontact.AppTheme;
import com.obroria.devcontact.DCConstants;
import com.obroria.devcontact.R;
import com.obroria.devcontact.model.bo.DCFaqBO;
import com.obroria.devcontact.presentation.activities.DCFaqsActivity;
import com.obroria.devcontact.presentation.activities.DCSupportActivity;
import com.obroria.devcontact.presentation.adapters.FaqAdapter;

import java.util.ArrayList;

public class DCFaqsListFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private FaqsListViews views;
    /**
     * The adapter is built on this same list instance, so a list position indexes it directly.
     */
    private ArrayList<DCFaqBO> faqs = null;
    /**
     * Package-private so FaqsListViews can read it while binding. It becomes the back-button text.
     */
    String sectionTitle = "";
   /**
    * Must be set before bindViews runs, because FaqsListViews applies it to the title, action and
    * back buttons.
    */
   Typeface typeface = null;

    public static DCFaqsListFragment newInstance(Bundle args) {
        DCFaqsListFragment fragment = new DCFaqsListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * DCFaqDetailFragment reads faqBO and psTitle, so the FAQ title becomes the back label on the
     * detail screen. No support flag is passed, so it reads as false and the detail screen's
     * action button opens support.
     */
    private void openFaqDetail(DCFaqBO mFaq) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("faqBO", mFaq);
        bundle.putString("detail", mFaq.getDescription());
        bundle.putString("psTitle", mFaq.getTitle());
        bundle.putString("faqID", mFaq.getFaqId());
        DCFaqDetailFragment faqDetailFragment = DCFaqDetailFragment.newInstance(bundle);
        ((DCFaqsActivity) activity).showFragment(faqDetailFragment, R.id.rlt_main, "Faqs", true);
    }

    private void openSupport() {
        // Unlike the detail screen, this passes no backButtonTitle extra.
        Intent intent = new Intent(activity, DCSupportActivity.class);
        this.startActivityForResult(intent, DCConstants.SUPPORT_ACTIVITY_REQUEST_CODE);
        this.activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left_woa);
    }

    public void goBack() {
        activity.getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == DCConstants.SUPPORT_ACTIVITY_REQUEST_CODE && resultCode == 1) {
            this.getActivity().finish();
        }

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if(view.getId() != R.id.iv_back && view.getId() != R.id.btn_back) {
            if(view.getId() == R.id.btn_contact_us_2 || view.getId() == R.id.btn_action) {
                this.openSupport();
            }
        } else {
            this.goBack();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = this.getArguments();
        // This is an unchecked cast of the stored object, so listFaqs must hold an ArrayList of
        // DCFaqBO.
        this.faqs = (ArrayList<DCFaqBO>) bundle.get("listFaqs");
        this.sectionTitle = bundle.getString("sectionTitle");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.layout_dc_faqs_list, null);
        // Created before FaqsListViews is constructed, because bindViews reads the fragment's
        // typeface.
        this.typeface = Typeface.createFromAsset(this.activity.getAssets(), "fonts/" + AppTheme.getInstance().getTitleFont());
        this.views = new FaqsListViews(this);
        this.views.bindViews(view);
        // Set after bindViews, because listView is only assigned during binding.
        this.views.listView.setAdapter(new FaqAdapter(this.activity, this.faqs));
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            this.openFaqDetail(this.faqs.get(position));
    }

    static class Unused {
        Unused() {
        }
    }
}
