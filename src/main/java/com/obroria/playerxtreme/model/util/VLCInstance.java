/*
 * Creates one LibVLC on the application context at the first get() and returns that same instance
 * on every later call.
 */
package com.obroria.playerxtreme.model.util;

import com.obroria.playerxtreme.PlayerExtremeApp;

import org.videolan.libvlc.LibVLC;

/**
 * The one LibVLC instance the app shares.
 */
public class VLCInstance {
    private static LibVLC sLibVLC = null;

    /**
     * synchronized, so two threads calling get() for the first time still build only one LibVLC.
     */
    public static synchronized LibVLC get() {
        if (sLibVLC == null) {
            sLibVLC = new LibVLC(PlayerExtremeApp.getAppContext());
        }
        return sLibVLC;
    }
}
