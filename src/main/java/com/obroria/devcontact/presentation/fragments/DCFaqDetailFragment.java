/*
 * Shows a single FAQ's HTML body in a themed web view and lets the user rate it as helpful or not,
 * or go on to support. onCreate reads the FAQ, the back-button title and the support flag from the
 * arguments, and onCreateView binds and styles the views before loading the HTML. A progress
 * dialog is shown while the page loads and is dismissed by LoadingWebViewClient one second after
 * the page finishes. Yes and No clicks send the rating through FaqService, and
 * FeedbackResultCallback stores it on the FAQ, saves it and redraws the feedback row. The nested
 * helper classes all share the fragment's progressDialog field, which holds whichever dialog was
 * shown last.
 */
package com.obroria.devcontact.presentation.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obroria.devcontact.AppTheme;
import com.obroria.devcontact.DCConstants;
import com.obroria.devcontact.R;
import com.obroria.devcontact.model.bo.DCFaqBO;
import com.obroria.devcontact.model.api.FaqService;
import com.obroria.devcontact.model.util.DeviceUtils;
import com.obroria.devcontact.model.util.DialogUtils;
import com.obroria.devcontact.model.util.PrefsManager;
import com.obroria.devcontact.presentation.activities.DCSupportActivity;
import com.obroria.devcontact.presentation.callbacks.FeedbackCallback;
import com.obroria.devcontact.presentation.views.DCWebView;
import com.obroria.devcontact.presentation.views.FullscreenChromeClient;
import com.obroria.devcontact.presentation.views.FullscreenListener;

public class DCFaqDetailFragment extends BaseFragment {
    /**
     * Set in onCreate from the faqBO argument. Its helpful value drives the feedback row: 0 means
     * not helpful, 1 means helpful, and any other value means not yet rated.
     */
    DCFaqBO faq;
    private Button backButton;
    private ImageView backIcon;
    private Button noButton;
    private Button yesButton;
    private TextView feedbackText;
    private Button actionButton;
    private Button feedbackButton;
    private String title;
    /**
     * Package-private so the nested static helpers can replace and dismiss it; it always refers to
     * the most recently shown progress dialog.
     */
    ProgressDialog progressDialog;
    private Typeface typeface;
    private TextView titleText;
    private RelativeLayout navbar;
    /**
     * Comes from the support argument. When true, the action button reads Close, and both the
     * action button and the contact-feedback button go back instead of opening support.
     */
    private boolean supportMode;

    /**
     * Android re-creates fragments through a public no-argument constructor, so the data travels
     * in the arguments set by newInstance rather than through constructor parameters.
     */
    public DCFaqDetailFragment() {
        this.faq = null;
        this.backButton = null;
        this.backIcon = null;
        this.noButton = null;
        this.yesButton = null;
        this.feedbackText = null;
        this.actionButton = null;
        this.feedbackButton = null;
        this.title = "";
        this.progressDialog = null;
        this.typeface = null;
        this.titleText = null;
        this.navbar = null;
        this.supportMode = false;
    }

    /**
     * The arguments must hold a DCFaqBO under faqBO, because onCreateView dereferences the FAQ.
     * psTitle and support are optional; a missing support value reads as false.
     */
    public static DCFaqDetailFragment newInstance(Bundle args) {
        DCFaqDetailFragment fragment = new DCFaqDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The request code has to match onActivityResult, which closes this screen when support
     * returns result 1.
     */
    private void openSupport() {
        Intent intent = new Intent(this.activity, DCSupportActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("backButtonTitle", "Question");
        intent.putExtras(bundle);
        this.startActivityForResult(intent, DCConstants.SUPPORT_ACTIVITY_REQUEST_CODE);
        // overridePendingTransition has to be called right after the activity is started to apply
        // to that transition.
        this.activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left_woa);
    }

    /**
     * feedbackType 0 means No and 1 means Yes. For example, tapping No shows the dialog and sends
     * 0; on success the FAQ's helpful value becomes 0, so the Yes and No buttons are hidden.
     */
    private void submitFeedback(int feedbackType) {
        this.progressDialog = DialogUtils.showProgressDialog(activity, "", "Submitting feedback...");
        FaqService.getInstance().submitFeedback(activity, this.faq.getFaqId(), feedbackType, new FeedbackResultCallback(this, feedbackType));
    }

    /**
     * Builds a two-state background. Pressed gives a transparent fill with a 4px outline in the
     * colour and a radius of 10. Enabled gives a solid fill with a radius of 5. The text is always
     * white.
     */
    private void styleButton(int color, Button button) {
        StateListDrawable background = new StateListDrawable();
        button.setTextColor(Color.WHITE);
        GradientDrawable normal = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{color, color});
        normal.setStroke(4, color);
        normal.setCornerRadius(5.0F);
        // An alpha of 00 makes both gradient stops fully transparent, so only the outline stays
        // visible while the button is pressed.
        GradientDrawable pressed = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{Color.parseColor("#00000000"), Color.parseColor("#00000000")});
        pressed.setStroke(4, color);
        pressed.setCornerRadius(10.0F);
        // StateListDrawable uses the first state that matches. A pressed button is also enabled,
        // so the pressed state has to be added first, or it would never be shown.
        background.addState(new int[]{android.R.attr.state_pressed}, pressed);
        background.addState(new int[]{android.R.attr.state_enabled}, normal);
        button.setBackground(background);
    }

    /**
     * Three cases: rated not helpful, rated helpful, or unrated. In the not-helpful case the
     * contact-feedback button is shown only when contact-us is enabled; otherwise its visibility
     * is left unchanged.
     */
    final void updateFeedbackViews() {
        if(this.faq.getHelpful() == 0) {
            this.yesButton.setVisibility(View.GONE);
            this.noButton.setVisibility(View.GONE);
            // The contact-us preference also decides whether onCreateView hides the action button.
            if(PrefsManager.getInstance().getContactUs(this.activity)) {
                this.feedbackButton.setVisibility(View.VISIBLE);
            }

            this.feedbackText.setText("You didn\'t find this helpful.");
        } else if(this.faq.getHelpful() == 1) {
            this.yesButton.setVisibility(View.GONE);
            this.noButton.setVisibility(View.GONE);
            this.feedbackButton.setVisibility(View.GONE);
            this.feedbackText.setText("You found this helpful.");
            this.feedbackText.setGravity(Gravity.CENTER_HORIZONTAL);
        } else {
            this.yesButton.setVisibility(View.VISIBLE);
            this.noButton.setVisibility(View.VISIBLE);
            this.feedbackButton.setVisibility(View.GONE);
            this.feedbackText.setText("Was this helpful ?");
        }

    }

    /**
     * Only result code 1 from the support request acts. finish() ends the whole host activity, not
     * just this fragment.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == DCConstants.SUPPORT_ACTIVITY_REQUEST_CODE && resultCode == 1) {
            this.getActivity().finish();
        }

    }

    /**
     * The back button and the back icon both pop the fragment back stack. No and Yes send a
     * rating. The action button and the contact-feedback button share one branch, chosen by
     * supportMode.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        if(view.getId() != R.id.btn_back && view.getId() != R.id.iv_back) {
            if(view.getId() == R.id.btn_no) {
                this.submitFeedback(0);
            } else if(view.getId() == R.id.btn_yes) {
                this.submitFeedback(1);
            } else if(view.getId() == R.id.btn_action || view.getId() == R.id.btn_contact_feedback) {
                if(!this.supportMode) {
                    this.openSupport();
                } else {
                    this.getActivity().onBackPressed();
                }
            }
        } else {
            activity.getSupportFragmentManager().popBackStack();
        }

    }

    /**
     * Requires arguments set through newInstance; getArguments() is dereferenced here without a
     * null check.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = this.getArguments();
        this.faq = (DCFaqBO) bundle.getSerializable("faqBO");
        this.title = bundle.getString("psTitle");
        this.supportMode = bundle.getBoolean("support");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // With a null root, the layout parameters on the layout's root element are ignored.
        View view = inflater.inflate(R.layout.layout_dc_faq_detail, null);
        this.noButton = (Button)view.findViewById(R.id.btn_no);
        this.yesButton = (Button)view.findViewById(R.id.btn_yes);
        this.titleText = (TextView)view.findViewById(R.id.tv_title);
        this.feedbackButton = (Button)view.findViewById(R.id.btn_contact_feedback);
        this.feedbackButton.setOnClickListener(this);
        this.actionButton = (Button)view.findViewById(R.id.btn_action);
        if(this.supportMode) {
            this.actionButton.setText("Close");
        }

        this.actionButton.setOnClickListener(this);
        this.navbar = (RelativeLayout)view.findViewById(R.id.rlt_navbar);
        this.navbar.setBackgroundColor(AppTheme.getInstance().getDividerColor());
        if(!PrefsManager.getInstance().getContactUs(this.activity)) {
            this.actionButton.setVisibility(View.GONE);
        }

        // Shown before the HTML is loaded so that it covers the load. ProgressDialogDismisser
        // closes it after onPageFinished.
        this.progressDialog = DialogUtils.showProgressDialog(this.activity, "", "loading...");
        DCWebView webView = (DCWebView)view.findViewById(R.id.wv_faq_detail);
        FullscreenChromeClient fullscreenChromeClient = new FullscreenChromeClient();
        // The chrome client reports fullscreen on and off through this listener, which changes the
        // activity's window flags.
        fullscreenChromeClient.setFullscreenListener(new FullscreenWindowListener(this));
        webView.setWebChromeClient(fullscreenChromeClient);
        webView.setWebViewClient(new LoadingWebViewClient(this, webView));
        this.backIcon = (ImageView)view.findViewById(R.id.iv_back);
        this.backButton = (Button)view.findViewById(R.id.btn_back);
        this.feedbackText = (TextView) view.findViewById(R.id.tv_feedback);
        this.backButton.setText(this.title);
        this.backButton.setOnClickListener(this);
        // Loads assets/fonts/<title font>. Typeface.createFromAsset throws if that file is missing
        // from the assets.
        this.typeface = Typeface.createFromAsset(this.activity.getAssets(), "fonts/" + AppTheme.getInstance().getTitleFont());
        this.titleText.setTypeface(this.typeface);
        this.actionButton.setTypeface(this.typeface);
        this.backButton.setTypeface(this.typeface);
        int bodySize = AppTheme.getInstance().getBodySize();
        // On tablets the larger title size is used for these labels, so bodySize holds the theme's
        // title size instead of its body size.
        if(DeviceUtils.isTablet(this.activity)) {
            bodySize = AppTheme.getInstance().getTitleSize();
        }

        this.titleText.setTextColor(AppTheme.getInstance().getBodyTextColor());
        this.titleText.setTextSize(bodySize);
        this.actionButton.setTextColor(AppTheme.getInstance().getHeadingColor());
        this.actionButton.setTextSize(bodySize);
        this.backButton.setTextColor(AppTheme.getInstance().getHeadingColor());
        this.backButton.setTextSize(bodySize);
        // Protocol-relative embed URLs need an explicit scheme when loaded via loadData
        String html = this.faq.getDescription();
        html = html.replace("//www.dailymotion.com", "http://www.dailymotion.com");
        html = html.replace("//www.youtube.com", "http://www.youtube.com");
        html = html.replace("//player.vimeo.com", "http://player.vimeo.com");
        html = html.replace("//vine.co", "http://vine.co");
        webView.loadData(html, "text/html", "UTF-8");
        this.noButton.setOnClickListener(this);
        this.yesButton.setOnClickListener(this);
        this.backIcon.setOnClickListener(this);
        // Yes uses the selection colour, No uses the error colour, and contact-feedback uses the
        // link colour.
        this.styleButton(AppTheme.getInstance().getSelectionColor(), this.yesButton);
        this.styleButton(AppTheme.getInstance().getErrorColor(), this.noButton);
        this.styleButton(AppTheme.getInstance().getLinkColor(), this.feedbackButton);
        // Must run after all the feedback views are bound. It sets the row from the FAQ's stored
        // helpful value, so a FAQ rated earlier opens already in its rated state.
        this.updateFeedbackViews();
        return view;
    }

    /**
     * Enabling fullscreen adds the fullscreen and keep-screen-on window flags and dims the system
     * bars. Disabling it clears the same bits. setAttributes is needed for the changed flags to
     * take effect.
     */
    static class FullscreenWindowListener implements FullscreenListener {
        final DCFaqDetailFragment fragment;

        FullscreenWindowListener(DCFaqDetailFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onFullscreenToggled(boolean enabled) {
            if(enabled) {
                WindowManager.LayoutParams attributes = fragment.activity.getWindow().getAttributes();
                attributes.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                attributes.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                fragment.activity.getWindow().setAttributes(attributes);
                // The SYSTEM_UI_FLAG constants exist only from API 14, so older devices get the
                // window flags alone.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    fragment.activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
                }
            } else {
                WindowManager.LayoutParams attributes = fragment.activity.getWindow().getAttributes();
                // AND with the complement clears only these two bits and leaves the window's other
                // flags as they were.
                attributes.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                attributes.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                fragment.activity.getWindow().setAttributes(attributes);
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    fragment.activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                }
            }

        }
    }

    /**
     * Keeps a reference to the DCWebView so that followed links are loaded into the same view.
     */
    static class LoadingWebViewClient extends WebViewClient {
        final DCFaqDetailFragment fragment;
        final DCWebView webView;

        LoadingWebViewClient(DCFaqDetailFragment fragment, DCWebView webView) {
            super();
            this.fragment = fragment;
            this.webView = webView;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            (new Handler()).postDelayed(new ProgressDialogDismisser(this), 1000L);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Any URL whose text contains www gets a fresh progress dialog and is loaded into the
            // same view. Other URLs get no dialog. Both cases return false, so the web view
            // carries on with the navigation.
            if(url.contains("www")) {
                this.fragment.progressDialog = DialogUtils.showProgressDialog(this.fragment.activity, "", "loading...");
                webView.loadUrl(url);
            }

            return false;
        }
    }

    /**
     * Reads the fragment's dialog field when it runs, so it dismisses the dialog that is current
     * at that moment, not the one that was showing when it was posted.
     */
    static class ProgressDialogDismisser implements Runnable {
        final LoadingWebViewClient owner;

        ProgressDialogDismisser(LoadingWebViewClient owner) {
            this.owner = owner;
        }

        @Override
        public void run() {
            this.owner.fragment.progressDialog.dismiss();
        }
    }

    /**
     * On success the order matters: the helpful value is set, the FAQ is saved, and only then are
     * the views redrawn, because updateFeedbackViews reads that value. On error the rating is not
     * stored, so Yes and No stay visible and the user can try again.
     */
    static class FeedbackResultCallback implements FeedbackCallback {
        final DCFaqDetailFragment fragment;
        final int feedbackType;

        FeedbackResultCallback(DCFaqDetailFragment fragment, int feedbackType) {
            this.fragment = fragment;
            this.feedbackType = feedbackType;
        }

        @Override
        public void onSuccess(String message) {
            fragment.faq.setHelpful(this.feedbackType);
            fragment.faq.save();
            fragment.updateFeedbackViews();
            fragment.progressDialog.dismiss();
            // Shows the message returned by the server in an alert after the progress dialog has
            // closed.
            DialogUtils.showAlertDialog(fragment.activity, message, null);
        }

        @Override
        public void onError(String message) {
            fragment.progressDialog.dismiss();
            DialogUtils.showAlertDialog(fragment.activity, message, null);
        }
    }
}
