/*
 * Collects a name, an email and a message for a new support issue and sends them through
 * SupportService, with NewConversationCallback handling the reply. PrefsManager flags decide which
 * of the name and email fields appear and which are required, and they are read both when the view
 * is built and again when sending. The message field starts with the stored prefill text, and the
 * title, buttons and fields take their colors, sizes and typeface from AppTheme.
 */
package com.obroria.devcontact.presentation.fragments;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obroria.devcontact.AppTheme;
import com.obroria.devcontact.R;
import com.obroria.devcontact.model.api.SupportService;
import com.obroria.devcontact.model.util.AppUtils;
import com.obroria.devcontact.model.util.DeviceUtils;
import com.obroria.devcontact.model.util.DialogUtils;
import com.obroria.devcontact.model.util.PrefsManager;

public class NewConversationFragment extends BaseFragment implements View.OnClickListener {

    private Button sendButton = null;
    private EditText nameField = null;
    private EditText emailField = null;
    /**
     * Package-private, along with progressDialog and alphabet, because NewConversationCallback
     * reads them after the request completes.
     */
    EditText messageField = null;
    private Button helpButton = null;
    private ImageView backIcon = null;
    private TextView titleView = null;
    private PrefsManager store = null;
    ProgressDialog progressDialog = null;
    /**
     * Characters used for the 16-character message hash built in NewConversationCallback.
     */
    String alphabet = "0123456789qwertyuiopasdfghjklzxcvbnm";

    private RelativeLayout navBar = null;


    private Typeface typeface = null;

    /**
     * Checks the message, then the name, then the email, and stops with a dialog at the first
     * failure. The hide-both flag skips the name and email checks, and each field's own hide flag
     * skips its check alone.
     */
    private void sendIssue() {

        String message = messageField.getText().toString();


        if (message.isEmpty()) {
            DialogUtils.showConfirmDialog(activity, "Invalid Entry", "Please enter a brief description of the issue you are facing.",
                    null);
            return;
        }

        if (!store.getHideNameAndEmail(activity)) {

            if (!store.getHideName(activity)) {
                if (nameField.getText().toString().isEmpty()) {
                    DialogUtils.showConfirmDialog(activity, "Name Invalid", "Please provide a name",
                            null);
                    return;
                }
            }
            if (!store.getHideEmail(activity)) {
                // With email required, a blank address or one that AppUtils.isValidEmail rejects
                // fails here; when it is not required, the next check still rejects a non-blank
                // invalid one, so a blank email passes only when optional.
                if (store.getRequireEmail(activity) && (emailField.getText().toString().isEmpty() || !AppUtils.isValidEmail(emailField.getText().toString()))) {

                    DialogUtils.showAlertDialog(activity, "Please use a valid email address",
                            null);
                    return;
                }
                if (!emailField.getText().toString().isEmpty() && !AppUtils.isValidEmail(emailField.getText().toString())) {
                    DialogUtils.showAlertDialog(activity, "Please use a valid email address",
                            null);
                    return;
                }

            }

        }


        String name = nameField.getText().toString();
        String email = emailField.getText().toString();

        // Fall back to the stored user details when the fields are left blank
        if (name.isEmpty()) {
            name = PrefsManager.getInstance().getCurUserName(activity);
        }

        if (email.isEmpty()) {
            email = PrefsManager.getInstance().getCurUserEmail(activity);
        }

        PrefsManager.getInstance().setUsername(activity, nameField.getText().toString());


        // Kept in a field so NewConversationCallback can dismiss it on either outcome.
        progressDialog = DialogUtils.showProgressDialog(activity, "", "Creating new issue...");
        // The message text is read again here, and the callback receives the email after the
        // fallback.
        SupportService.getInstance().registerIssue(activity, email, name, messageField.getText().toString(), new NewConversationCallback(this, email));

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The nav bar's left button, relabelled Help in onCreateView, acts as back just like the
        // arrow.
        if (v.getId() == R.id.iv_back || v.getId() == R.id.btn_back) {
            activity.onBackPressed();

        } else if (v.getId() == com.obroria.devcontact.R.id.btn_action) {
            sendIssue();

        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        store = PrefsManager.getInstance();
        View view = inflater.inflate(R.layout.layout_dc_new_conversation, null);
        sendButton = (Button) view.findViewById(R.id.btn_action);
        sendButton.setText("Done");
        nameField = (EditText) view.findViewById(R.id.et_name);
        emailField = (EditText) view.findViewById(R.id.et_email);
        messageField = (EditText) view.findViewById(R.id.et_message);


        helpButton = (Button) view.findViewById(R.id.btn_back);
        helpButton.setText("Help");

        backIcon = (ImageView) view.findViewById(R.id.iv_back);

        titleView = (TextView) view.findViewById(R.id.tv_title);
        titleView.setText("New Conversation");

        messageField.setTextColor(AppTheme.getInstance().getTextColor());
        emailField.setTextColor(AppTheme.getInstance().getTextColor());
        nameField.setTextColor(AppTheme.getInstance().getTextColor());

        // The message hint uses the text color, while the other two fields use the hint color.
        messageField.setHintTextColor(AppTheme.getInstance().getTextColor());
        emailField.setHintTextColor(AppTheme.getInstance().getHintColor());
        nameField.setHintTextColor(AppTheme.getInstance().getHintColor());

        navBar = (RelativeLayout) view.findViewById(R.id.rlt_navbar);
        navBar.setBackgroundColor(AppTheme.getInstance().getDividerColor());

        // The font file is looked up under assets/fonts by the theme's title font name;
        // createFromAsset throws when that file is missing.
        typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/" + AppTheme.getInstance().getTitleFont());
        titleView.setTypeface(typeface);
        sendButton.setTypeface(typeface);
        helpButton.setTypeface(typeface);

        int size = AppTheme.getInstance().getBodySize();

        // Tablets use the theme's title size for the title and both buttons instead of the body
        // size.
        if (DeviceUtils.isTablet(activity)) {
            size = AppTheme.getInstance().getTitleSize();
        }

        titleView.setTextColor(AppTheme.getInstance().getBodyTextColor());
        titleView.setTextSize(size);

        sendButton.setTextColor(AppTheme.getInstance().getHeadingColor());
        sendButton.setTextSize(size);

        helpButton.setTextColor(AppTheme.getInstance().getHeadingColor());
        helpButton.setTextSize(size);

        backIcon.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        helpButton.setOnClickListener(this);


        // Hiding wins over requiring: a hidden email field gets no hint, and sendIssue skips its
        // checks through the same flag.
        if (store.getHideEmail(activity)) {
            emailField.setVisibility(View.GONE);
        } else if (store.getRequireEmail(activity)) {
            emailField.setHint("Email");
        }

        if (store.getHideName(activity)) {
            nameField.setVisibility(View.GONE);
        }

        // The rlt_feed_back block is hidden when either field is hidden, not only when both are.
        if (nameField.getVisibility() == View.GONE || emailField.getVisibility() == View.GONE) {
            view.findViewById(R.id.rlt_feed_back).setVisibility(View.GONE);
        }
        messageField.setText(store.getConversationPrefillText(activity));
        return view;
    }

}
