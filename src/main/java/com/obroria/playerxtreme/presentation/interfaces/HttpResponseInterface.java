/*
 * Callbacks for a request's result: a response object or an error message.
 */
package com.obroria.playerxtreme.presentation.interfaces;

public interface HttpResponseInterface {
    void onSuccess(Object response);

    void onFailure(String errorMsg);
}
