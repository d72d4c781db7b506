/*
 * Receives the outcome of an operation as either a success message or an error message.
 */
package com.obroria.devcontact.presentation.callbacks;

public interface DialogCallback {
        void onSuccess(String message);
        void onError(String message);
        }
