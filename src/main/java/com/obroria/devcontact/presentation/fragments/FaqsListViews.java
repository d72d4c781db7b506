/*
 * Finds and themes the views of the FAQ list layout on behalf of DCFaqsListFragment, and routes
 * their clicks back to it. bindViews must be called once, after inflation, on a layout that has
 * every id it looks up. By then the fragment must already hold its activity, sectionTitle and
 * typeface, because bindViews reads all three. When contact-us is disabled, both contact buttons
 * are hidden.
 */
package com.obroria.devcontact.presentation.fragments;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obroria.devcontact.AppTheme;
import com.obroria.devcontact.R;
import com.obroria.devcontact.model.util.DeviceUtils;
import com.obroria.devcontact.model.util.PrefsManager;

class FaqsListViews {
    /**
     * Package-private because the fragment sets the adapter on it after binding.
     */
    ListView listView;
    private Button backButton;
    private ImageView backIcon;
    private Button actionButton;
    private ImageView separatorIcon;
    private RelativeLayout rootLayout;
    private RelativeLayout statusBar;
    private RelativeLayout navbar;
    private TextView titleText;
    /**
     * Supplies the activity, the section title and the typeface, and acts as the click and
     * item-click listener.
     */
    final DCFaqsListFragment fragment;

    FaqsListViews(DCFaqsListFragment fragment) {
        this.fragment = fragment;
        this.listView = null;
        this.backButton = null;
        this.backIcon = null;
        this.actionButton = null;
        this.separatorIcon = null;
        this.rootLayout = null;
        this.statusBar = null;
        this.navbar = null;
        this.titleText = null;
    }

    /**
     * Every view looked up here is dereferenced right away, so each of those ids has to exist in
     * the inflated layout.
     */
    public void bindViews(View view) {
        this.listView = (ListView)view.findViewById(R.id.lv_faqs);
        this.backButton = (Button)view.findViewById(R.id.btn_back);
        this.backIcon = (ImageView)view.findViewById(R.id.iv_back);
        this.rootLayout = (RelativeLayout)view.findViewById(R.id.rlt_root);
        this.rootLayout.setBackgroundColor(AppTheme.getInstance().getCardBackgroundColor());
        this.actionButton = (Button)view.findViewById(R.id.btn_action);
        this.statusBar = (RelativeLayout)view.findViewById(R.id.rlt_statusbar);
        this.statusBar.setBackgroundColor(AppTheme.getInstance().getPageBackgroundColor());
        // Both contact buttons are hidden together, so neither can reach the fragment's
        // openSupport.
        if(!PrefsManager.getInstance().getContactUs(this.fragment.activity)) {
            this.actionButton.setVisibility(View.GONE);
            view.findViewById(R.id.btn_contact_us_2).setVisibility(View.GONE);
        }

        this.titleText = (TextView)view.findViewById(R.id.tv_title);
        this.navbar = (RelativeLayout)view.findViewById(R.id.rlt_navbar);
        this.navbar.setBackgroundColor(AppTheme.getInstance().getDividerColor());
        // Row taps go to the fragment's onItemClick, which opens that FAQ's detail screen.
        this.listView.setOnItemClickListener(this.fragment);
        this.listView.setDivider(new ColorDrawable(AppTheme.getInstance().getSeparatorColor()));
        // setDivider resets the divider height to the drawable's own height, so the 1 px height
        // has to be set afterwards.
        this.listView.setDividerHeight(1);
        this.backButton.setText(this.fragment.sectionTitle);
        this.titleText.setTypeface(this.fragment.typeface);
        this.actionButton.setTypeface(this.fragment.typeface);
        this.backButton.setTypeface(this.fragment.typeface);
        int bodySize = AppTheme.getInstance().getBodySize();
        // On tablets the larger title size replaces the body size for these labels.
        if(DeviceUtils.isTablet(this.fragment.activity)) {
            bodySize = AppTheme.getInstance().getTitleSize();
        }

        this.titleText.setTextColor(AppTheme.getInstance().getBodyTextColor());
        this.titleText.setTextSize(bodySize);
        this.actionButton.setTextColor(AppTheme.getInstance().getHeadingColor());
        this.actionButton.setTextSize(bodySize);
        this.backButton.setTextColor(AppTheme.getInstance().getHeadingColor());
        this.backButton.setTextSize(bodySize);
        this.separatorIcon = (ImageView)view.findViewById(R.id.iv_separator);
        this.separatorIcon.setBackgroundColor(AppTheme.getInstance().getSeparatorColor());
        // All four controls share the fragment's onClick, which tells them apart by view id.
        this.backButton.setOnClickListener(this.fragment);
        this.backIcon.setOnClickListener(this.fragment);
        this.actionButton.setOnClickListener(this.fragment);
        view.findViewById(R.id.btn_contact_us_2).setOnClickListener(this.fragment);
    }
}
