/*
 * Receives the server's reply to a feedback submission as a success or an error message.
 */
package com.obroria.devcontact.presentation.callbacks;

public interface FeedbackCallback {
        void onSuccess(String message);
        void onError(String message);
        }
