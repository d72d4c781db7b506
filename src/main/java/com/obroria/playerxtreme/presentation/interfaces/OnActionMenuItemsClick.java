/*
 * Callbacks for submitting search text and for closing the search.
 */
package com.obroria.playerxtreme.presentation.interfaces;

public interface OnActionMenuItemsClick {
    void onSearchSubmit(String text);

    void onSearchClose();
}
