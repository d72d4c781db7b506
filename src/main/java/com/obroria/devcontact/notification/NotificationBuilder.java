/*
 * Builds the system notification shown for an incoming support message. The notification is titled
 * with the app name, shows the full message as expandable big text, uses the launcher icon, adds a
 * large icon only when the app ships one, and plays a sound from the app's raw resources. One
 * shared instance is created lazily by getInstance. Tapping opens DCSupportActivity with a
 * "notification" flag, but the tap action is attached only when SupportService reports that no
 * registration is needed.
 */
package com.obroria.devcontact.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.obroria.devcontact.R;
import com.obroria.devcontact.model.api.SupportService;
import com.obroria.devcontact.presentation.activities.DCSupportActivity;

/**
 * NotificationBuilder is used to facilitate the implementation of android notification
 */
public class NotificationBuilder {
    /**
     * Shared instance, created on the first getInstance call and returned by every call after
     * that.
     */
    public static NotificationBuilder instance = null;

    /**
     * Private constructor is to prevent from violating singleton behaviour
     */
    private NotificationBuilder() {
    }

    /**
     * @return NotificationBuilder
     */
    public static NotificationBuilder getInstance() {
        if (instance == null) {
            instance = new NotificationBuilder();
        }
        return instance;
    }

    private boolean hasLargeIcon(Context context) {
        // getIdentifier returns 0 when the package has no drawable named ic_launcher_big, so the
        // large icon is optional for each app build.
        int resId = context.getResources().getIdentifier("ic_launcher_big", "drawable", context.getPackageName());
        return resId == 0 ? false : true;
    }


    /**
     * buildNotification Builds a notification
     * @param context
     * @param message
     * @return
     */
    public Notification buildNotification(Context context, String message) {

        SupportService.getInstance().needsRegistration(context);
        Intent intent = new Intent(context, DCSupportActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("notification", true);
        intent.putExtras(bundle);
        // CLEAR_TOP brings an existing DCSupportActivity to the front and removes the activities
        // above it. NEW_TASK is needed because this may run from a service rather than an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // With request code 0 and FLAG_UPDATE_CURRENT, each later notification reuses the same
        // PendingIntent and replaces its extras.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(context.getResources().getString(R.string.app_name))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setContentText(message);
        if(hasLargeIcon(context)) {
            int resId = context.getResources().getIdentifier("ic_launcher_big", "drawable", context.getPackageName());
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), resId));
        }
        Uri sound = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/" + R.raw.dc_notification);
        builder.setSound(sound);
        // The content intent is attached once the device is registered, i.e. when
        // needsRegistration returns false.
        if (!SupportService.getInstance().needsRegistration(context)) {
            builder.setContentIntent(contentIntent);
        }
        // Removes the notification from the shade once the user taps it.
        builder.setAutoCancel(true);
        return builder.build();
    }
}
