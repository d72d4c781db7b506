package com.obroria.playerxtreme;

/** 
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    public static final class permission {
        /**
         * Allows an application to control the status bar.
         */
        public static final String STATUS_BAR_SERVICE="android.permission.STATUS_BAR_SERVICE";
        /**
         * Uses the application ID as its prefix; it must match APPLICATION_ID in BuildConfig.
         */
        public static final String C2D_MESSAGE = "xmw.app.playerxtreme.permission.C2D_MESSAGE";
    }
}
