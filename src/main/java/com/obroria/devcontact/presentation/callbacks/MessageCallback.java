/*
 * Receives the outcome of a message operation as either a success or an error string.
 */
package com.obroria.devcontact.presentation.callbacks;

public interface MessageCallback {
        void onSuccess(String message);
          void onError(String message);
    }
