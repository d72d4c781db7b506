/*
 * Callbacks for an audio track chosen by id and a changed audio delay.
 */
package com.obroria.playerxtreme.presentation.interfaces;

public interface AudioOptionsChanged {
    void onAudioTrackChanged(int trackId);

    void onAudioDelayChanged();
}
