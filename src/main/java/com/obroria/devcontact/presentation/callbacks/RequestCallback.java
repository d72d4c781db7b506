/*
 * Receives the outcome of a request as either a success or an error message string.
 */
package com.obroria.devcontact.presentation.callbacks;

public interface RequestCallback {
        void onSuccess(String message);
        void onError(String message);
}
