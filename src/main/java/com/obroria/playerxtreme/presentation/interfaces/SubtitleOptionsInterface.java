/*
 * Callbacks for a new subtitle font size and a new subtitle encoding.
 */
package com.obroria.playerxtreme.presentation.interfaces;

public interface SubtitleOptionsInterface {
    void onFontSizeChanged();

    void onSubtitleEncodingChanged();
}
