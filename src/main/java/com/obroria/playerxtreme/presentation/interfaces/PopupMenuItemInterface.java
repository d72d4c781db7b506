/*
 * Callbacks for a changed view choice and for changed sort options.
 */
package com.obroria.playerxtreme.presentation.interfaces;

public interface PopupMenuItemInterface {
    void onViewSelected();

    void onSortOptionsChanged();
}
