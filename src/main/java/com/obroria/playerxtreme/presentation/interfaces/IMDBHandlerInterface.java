/*
 * Callbacks delivering an OmdbInfo result on success or an error message.
 */
package com.obroria.playerxtreme.presentation.interfaces;

import com.obroria.playerxtreme.model.bo.OmdbInfo;

public interface IMDBHandlerInterface {
    void onSuccess(OmdbInfo omdbInfo);

    void onFailure(String errorMsg);
}
