/*
 * Callback for a video track choice, given by its track id.
 */
package com.obroria.playerxtreme.presentation.interfaces;

public interface OnVideoOptionsChanged {
    void onVideoTrackChanged(int trackId);
}
