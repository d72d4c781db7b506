/*
 * Receives either the loaded list of FAQ sections or an error message.
 */
package com.obroria.devcontact.presentation.callbacks;

import com.obroria.devcontact.model.bo.DCFaqSectionBO;

import java.util.List;

public interface FaqSectionsCallback {
        void onSectionsLoaded(List<DCFaqSectionBO> sections);
        void onError(String message);
    }
