package com.obroria.devcontact.presentation.views;

/**
 * Implemented by whoever must react when video enters or leaves fullscreen.
 */
public interface FullscreenListener
{
    /**
     * Called when the fullscreen state changes.
     *
     * @param visible True if fullscreen is shown, False otherwise.
     */
    public void onFullscreenToggled(boolean visible);
}
