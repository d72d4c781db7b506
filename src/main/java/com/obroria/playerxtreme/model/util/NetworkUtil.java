/*
 * Static helpers for the network browsing screens. They show the authentication dialog, with or
 * without a credentials listener. They show a one-button message dialog whose Ok leaves the
 * current file manager screen. They turn an object into a Base64 string through Java
 * serialization. The class keeps no state beyond the scheme name constants, so the helpers can be
 * called in any order.
 */
package com.obroria.playerxtreme.model.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Base64;
import android.util.Log;

import com.obroria.playerxtreme.presentation.activities.FileManagerActivity;
import com.obroria.playerxtreme.presentation.fragments.network.AuthenticationDialog;
import com.obroria.playerxtreme.presentation.interfaces.OnCredentialsEntered;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;

public class NetworkUtil {
    public static final String TAG = "NetworkUtil.c";
    /**
     * Lowercase scheme names, one for each kind of server the app can browse.
     */
    public static final String SERVER_SCHEME_FTP = "ftp";
    public static final String SERVER_SCHEME_SFTP = "sftp";
    public static final String SERVER_SCHEME_SMB = "smb";
    public static final String SERVER_SCHEME_UPNP = "upnp";
    public static final String SERVER_SCHEME_WEBDAV = "webdav";

    /**
     * Opens the authentication dialog under the tag LoginDialog with no listener;
     * DialogFragment.show with a transaction commits that transaction itself, so no separate
     * commit is needed.
     */
    public static void showLoginDialog(FragmentManager manager) {

        FragmentTransaction ft = manager.beginTransaction();
        DialogFragment dialog = AuthenticationDialog.newInstance();
        dialog.show(ft, "LoginDialog");

    }

    /**
     * Works like the other overload, but hands the listener to the dialog so that the entered
     * credentials reach the caller.
     */
    public static void showLoginDialog(FragmentManager manager,
                                       OnCredentialsEntered credentialListener) {

        FragmentTransaction ft = manager.beginTransaction();
        DialogFragment dialog = AuthenticationDialog.newInstance(credentialListener);
        dialog.show(ft, "LoginDialog");

    }

    /**
     * Pressing Ok closes the dialog and calls onBackPressed on the activity after casting it to
     * FileManagerActivity, so callers must pass that activity type.
     */
    public static void showDialog(final Activity activity, final String description) {
        // Any exception while building or showing the dialog is swallowed, so the caller gets no
        // sign that nothing was shown.
        try {

            if (activity != null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                // Appending an empty string turns a null description into the text null instead of
                // passing null to setMessage.
                builder.setMessage(description + "");
                builder.setCancelable(true);

                builder.setPositiveButton("Ok",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                dialog.cancel();
                                FileManagerActivity fileManagerActivity = (FileManagerActivity)activity;
                                    fileManagerActivity.onBackPressed();

                            }

                        });

                AlertDialog alert = builder.create();
                alert.show();
            } else
                Log.i("Test321", "ShowDialog null");
        }catch (Exception e){

        }

    }

    /**
     * Returns an empty string for null input or when writing fails, for example when o or a field
     * it reaches is not Serializable.
     */
    public static String serialize(Object o) {
        String serializedString = "";
        if (o != null) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutput out = null;
            try {
                out = new ObjectOutputStream(bos);
                out.writeObject(o);
                // Flushes so that buffered object data reaches bos before its bytes are read.
                out.flush();
                byte[] yourBytes = bos.toByteArray();
                // Base64.DEFAULT inserts line breaks, so a long result spans several lines.
                serializedString = Base64.encodeToString(yourBytes, Base64.DEFAULT);
            } catch (Exception ex) {
                Log.e("Test321", "Exception in serialize = "+ex.toString());
            } finally {
                try {
                    bos.close();
                } catch (IOException ex) {

                }
            }

        }

        return serializedString;
    }

}
