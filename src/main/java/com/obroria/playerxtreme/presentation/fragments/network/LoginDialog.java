/*
 * Shows a libvlc login request as a titleless dark dialog with a shortened prompt, and answers it.
 * getInstance attaches the libvlc dialog, onCreateDialog gives it the application context, and
 * onCreateView builds the form. On OK, onClick records the credentials in NetworkLoginManager
 * under NetworkBrowserFragment.currentURI and posts them back to libvlc. Every close goes through
 * dismiss and ends in onDestroy, which dismisses the libvlc request; after OK that happens once
 * postLogin has run.
 */
package com.obroria.playerxtreme.presentation.fragments.network;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.obroria.playerxtreme.PlayerExtremeApp;
import com.obroria.playerxtreme.R;
import com.obroria.playerxtreme.model.bl.NetworkLoginManager;
import com.obroria.playerxtreme.model.bo.Login;

import org.videolan.libvlc.Dialog;

public class LoginDialog extends DialogFragment implements View.OnClickListener {
    private TextView tvDialogMessage = null;
    private TextView tvUserName = null;
    private TextView tvPassword = null;
    private TextView tvDomain = null;
    private Button okButton = null;
    private Button cancelButton = null;
    private Dialog.LoginDialog loginDialog = null;

    /**
     * The libvlc dialog is held only in a field, so getInstance is the only way to set it. A
     * fragment recreated by the system has none (the old one dismissed the request when it was
     * destroyed), so it closes itself in onCreate and makes no view.
     */
    public static LoginDialog getInstance(Dialog.LoginDialog loginDialog) {
        LoginDialog dialog = new LoginDialog();
        dialog.loginDialog = loginDialog;
        return dialog;
    }

    @NonNull
    @Override
    public android.app.Dialog onCreateDialog(Bundle savedInstanceState) {
        // Gives the libvlc dialog the application context before the window is built; a recreated
        // fragment has no libvlc dialog and skips this.
        if (loginDialog != null)
            loginDialog.setContext(PlayerExtremeApp.getAppContext());
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A recreated fragment has no libvlc dialog and has already called dismiss in onCreate, so
        // no form is built.
        if (loginDialog == null)
            return null;
        View view = inflater.inflate(R.layout.layout_login_dialog, container, false);

        tvDialogMessage = (TextView) view.findViewById(R.id.text);
        tvUserName = (TextView) view.findViewById(R.id.login);
        tvPassword = (TextView) view.findViewById(R.id.password);
        tvDomain = (TextView) view.findViewById(R.id.domain);
        okButton = (Button) view.findViewById(R.id.action);
        cancelButton = (Button) view.findViewById(R.id.cancel);
        String message = loginDialog.getText();
        // replaceAll takes a regular expression, but this pattern has no special characters, so it
        // matches the word literally.
        message = message.replaceAll("connexion", "connection");
        // Keep only the part of the prompt before the "Please ..." instruction
        if (!message.isEmpty() && message.contains("Please")) {
            // The text is cut at the first "Please": for "Login required. Please enter ..." the
            // shown text is "Login required. " with its trailing space, and a prompt that starts
            // with "Please" becomes empty.
            message = message.substring(0, message.indexOf("Please"));
        }
        tvDialogMessage.setText(message);
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        return view;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // OK keeps the entered values for the current URI and posts them to the libvlc dialog;
            // Cancel only closes this fragment, which dismisses the request.
            case R.id.action:
                String password = tvPassword.getText().toString().trim();
                String login = tvUserName.getText().toString().trim();
                String domain = tvDomain.getText().toString().trim();
                Log.v("loginDialog username", login);
                Log.v("loginDialog domeain", domain);
                // The entry is keyed by the static currentURI set by NetworkBrowserFragment, whose
                // authenticateLogin reads the entry back under the same key; a missing entry is
                // created and stored first, then filled in.
                Login entry = (Login) NetworkLoginManager.getData(NetworkBrowserFragment.currentURI);
                if (entry == null) {
                    entry = new Login();
                    NetworkLoginManager.storeData(NetworkBrowserFragment.currentURI, entry);
                }
                // With domain "HOME" and login "user", the stored and posted name is "HOME;user";
                // with an empty domain it is just "user".
                entry.setUserName(domain.isEmpty() ? login : domain + ";" + login);
                entry.setPassword(password);
                // The entry is marked as user-supplied and not yet authenticated, since libvlc has
                // not yet accepted these values.
                entry.setLoginAuthenticated(false);
                entry.setUserSuppliedCredential(true);
                loginDialog.postLogin(entry.getUserName(), password, true);
                break;
            default:
                break;
        }
        dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Reached on every destroy, whether after OK, after Cancel or on a system teardown; the
        // null check covers a recreated fragment.
        if (loginDialog != null)
            loginDialog.dismiss();
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogThemeDark);
        // Closes a recreated fragment at once; onCreateView then returns no view.
        if (loginDialog == null)
            dismiss();
    }
}
