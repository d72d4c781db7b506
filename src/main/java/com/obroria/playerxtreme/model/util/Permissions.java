/*
 * Checks and requests the storage read permissions, choosing the permission set by Android
 * version. Below Android 6 (M) permissions are granted at install, so canReadStorage reports true
 * and checkReadStoragePermission does nothing.
 */
package com.obroria.playerxtreme.model.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import com.obroria.playerxtreme.PlayerExtremeApp;

/**
 * Storage read permission: READ_EXTERNAL_STORAGE, or from Android 13 on the video and audio
 * media permissions that replace it.
 */
public class Permissions {
    /**
     * Request code passed to requestPermissions.
     */
    private static final int PERMISSION_STORAGE_TAG = 255;

    private static String[] readStoragePermissions() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? new String[]{android.Manifest.permission.READ_MEDIA_VIDEO, android.Manifest.permission.READ_MEDIA_AUDIO}
                : new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE};
    }

    public static boolean canReadStorage() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        // Every permission in the set must be granted: one missing permission gives false.
        for (String permission : readStoragePermissions()) {
            if (PlayerExtremeApp.getAppContext().checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Asks for all of the version's permissions at once, and the result goes to the activity's
     * onRequestPermissionsResult.
     */
    public static void checkReadStoragePermission(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.requestPermissions(readStoragePermissions(), PERMISSION_STORAGE_TAG);
        }
    }
}
