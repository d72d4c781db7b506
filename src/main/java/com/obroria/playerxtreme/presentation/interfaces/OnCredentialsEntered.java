/*
 * Callbacks for entered credentials (user, password, domain) or a cancelled credentials dialog.
 */
package com.obroria.playerxtreme.presentation.interfaces;

public interface OnCredentialsEntered {
    void onCredentialsEntered(String user, String password, String domain);

    void onCredentialDialogCancelled();
}
