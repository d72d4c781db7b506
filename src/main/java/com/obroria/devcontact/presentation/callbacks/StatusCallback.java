/*
 * Receives a status outcome as either a success message or an error message string.
 */
package com.obroria.devcontact.presentation.callbacks;

public interface StatusCallback {
        void onSuccess(String message);

        void onError(String message);
}
