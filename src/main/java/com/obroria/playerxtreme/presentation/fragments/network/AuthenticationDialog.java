/*
 * Collects a user name, password and domain in a titleless dark dialog and hands them to an
 * OnCredentialsEntered listener. Callers build it with newInstance, with or without the listener.
 * onCreateView wires both buttons to onClick, which reports OK or Cancel to the listener if one is
 * set and then closes the dialog either way.
 */
package com.obroria.playerxtreme.presentation.fragments.network;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.obroria.playerxtreme.R;
import com.obroria.playerxtreme.presentation.interfaces.OnCredentialsEntered;

public class AuthenticationDialog extends DialogFragment implements View.OnClickListener {
    private TextView tvDialogMessage = null;
    private TextView tvUserName = null;
    private TextView tvPassword = null;
    private TextView tvDomain = null;
    private Button okButton = null;
    private Button cancelButton = null;
    /**
     * Kept only in this field, not in arguments or saved state, so an instance the system
     * recreates has no listener and its buttons just close the dialog.
     */
    private OnCredentialsEntered credentialListener;

    public static AuthenticationDialog newInstance() {
        return new AuthenticationDialog();
    }

    public static AuthenticationDialog newInstance(OnCredentialsEntered credentialListener) {
        AuthenticationDialog authenticationDialog = new AuthenticationDialog();
        authenticationDialog.setCredentialListener(credentialListener);
        return authenticationDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate, before the dialog window is built, which is what removes
        // the title bar.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogThemeDark);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_login_dialog, container, false);

        tvDialogMessage = (TextView) view.findViewById(R.id.text);
        tvUserName = (TextView) view.findViewById(R.id.login);
        tvPassword = (TextView) view.findViewById(R.id.password);
        tvDomain = (TextView) view.findViewById(R.id.domain);
        okButton = (Button) view.findViewById(R.id.action);
        cancelButton = (Button) view.findViewById(R.id.cancel);

        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                if (credentialListener != null)
                    credentialListener.onCredentialDialogCancelled();
                break;
            case R.id.action:
                // Each field is trimmed, so input of only spaces arrives as an empty string; the
                // domain is passed as its own value, unlike LoginDialog, which joins it to the
                // user name.
                String password = tvPassword.getText().toString().trim();
                String username = tvUserName.getText().toString().trim();
                String domain = tvDomain.getText().toString().trim();
                if (credentialListener != null)
                    credentialListener.onCredentialsEntered(username, password, domain);
                Log.v("loginDialog username", username);
                Log.v("loginDialog domeain", domain);
                break;
            default:
                break;
        }
        // Runs after either branch, so the dialog closes whether or not a listener was told.
        dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public OnCredentialsEntered getCredentialListener() {
        return credentialListener;
    }

    /**
     * May be called after the dialog is shown, because onClick reads the field only when a button
     * is pressed.
     */
    public void setCredentialListener(OnCredentialsEntered credentialListener) {
        this.credentialListener = credentialListener;
    }
}
