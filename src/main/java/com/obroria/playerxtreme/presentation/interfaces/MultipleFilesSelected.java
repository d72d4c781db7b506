/*
 * Callbacks reporting a file-selection outcome, each flagged with whether voice input triggered
 * it.
 */
package com.obroria.playerxtreme.presentation.interfaces;

public interface MultipleFilesSelected {
    void onMultipleFilesSelected(boolean fromVoice);
    void onNoFileSelected(boolean fromVoice);
    void onSelectionContainsFolder(boolean fromVoice);
}
