package com.obroria.devcontact;

import android.location.LocationManager;

/**
 * Contains SDK related constants.
 *
 */
public class DCConstants {


    /**
     * Version string of this SDK; it is a compile-time constant, so code built against it keeps
     * the value it was compiled with.
     */
    public static final String SDK_VERSION = "1.0.14";

    /**
     * Request code for the support activity; a result arriving with any other code is not from it.
     */
    public static final int SUPPORT_ACTIVITY_REQUEST_CODE = 2345;


    /**
     * The location provider that the location manager uses to find user location.
     * We are using network location provider by default. That is, we don't use GPS
     * to get location.
     */
    public static String LOCATION_PROVIDER = LocationManager.NETWORK_PROVIDER;

    /**
     * The APP ID corresponding to your app.
     */
    public static String APP_ID = "Your App ID Here";

    /**
     * The APP KEY corresponding to your app.
     */
    public static String APP_KEY = "Your App Key";

    /**
     * The SENDER ID you get while creating the SenderID for your app.
     */
    public static String SENDER_ID = "Your Sender Id";


}
