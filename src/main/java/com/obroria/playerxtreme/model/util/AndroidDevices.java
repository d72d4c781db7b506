package com.obroria.playerxtreme.model.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;

import com.obroria.playerxtreme.PlayerExtremeApp;

/**
 * Network and storage helpers that read system services through the application context.
 */
public class AndroidDevices {
    /**
     * Read once, when the class loads; a later change of storage path is not picked up.
     */
    public static final String EXTERNAL_PUBLIC_DIRECTORY = Environment.getExternalStorageDirectory().getPath();

    /** True when the device is on a local network (Wi-Fi or Ethernet), where shares are found. */
    public static boolean hasWifiConnection() {
        ConnectivityManager cm = (ConnectivityManager) PlayerExtremeApp.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service or no active network both count as not connected.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected()
                && (info.getType() == ConnectivityManager.TYPE_WIFI || info.getType() == ConnectivityManager.TYPE_ETHERNET);
    }

    /** The current Wi-Fi network name, in quotes as WifiInfo gives it. */
    public static String getSSID() {
        WifiManager wm = (WifiManager) PlayerExtremeApp.getAppContext().getSystemService(Context.WIFI_SERVICE);
        return wm.getConnectionInfo().getSSID();
    }
}
