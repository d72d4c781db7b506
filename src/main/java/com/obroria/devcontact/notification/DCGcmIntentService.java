package com.obroria.devcontact.notification;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.obroria.devcontact.model.api.SupportService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * DCGcmIntentService is used to perform operation on services performed
 */
public class DCGcmIntentService extends IntentService {
    /**
     * Reassigned on every notification; the field holds no state between messages.
     */
    private NotificationManager notificationManager;
    public final int version = 1;
    public DCGcmIntentService() {
        super("GcmIntentService");
    }

    /**
     * Stores the message in the conversation, then shows it. Every notification uses id 1, so a
     * new message replaces the one already shown instead of stacking.
     */
    private void showNotification(String msg) {
        SupportService.getInstance().saveReceivedMessage(this, msg);
        notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        Notification notification = NotificationBuilder.getInstance().buildNotification(this, msg);
        notificationManager.notify(1, notification);
    }
    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // The getMessageType() intent parameter must be the intent you received
        // in your BroadcastReceiver.
        String messageType = gcm.getMessageType(intent);

        // Calling isEmpty unparcels the extras; an intent with no extras skips all handling but
        // still reaches the wake lock release below.
        if (!extras.isEmpty()) {  // has effect of unparcelling Bundle
            /*
             * Filter messages based on message type. Since it is likely that GCM
			 * will be extended in the future with new message types, just ignore
			 * any message types you're not interested in, or that you don't
			 * recognize.
			 */
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR
                    .equals(messageType)) {

                // Send errors are ignored.
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED
                    .equals(messageType)) {

                // Deleted-message notices are ignored.
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE
                    .equals(messageType)) {
                // The payload is a JSON string under "message"; the null and empty checks keep
                // JSONObject from being built on nothing, which would throw.
                if (extras.containsKey("message") && extras.get("message") != null && !extras.getString("message").isEmpty()) {
                    try {
                        JSONObject jsonObject = new JSONObject(extras.getString("message"));
                        // Only payloads whose "target" is exactly "godesk" produce a notification;
                        // any other or missing target is dropped without notice.
                        if (jsonObject.has("target") && jsonObject.getString("target").equals("godesk")) {
                            showNotification(jsonObject.getString("message"));
                        }
                    } catch (JSONException e) {
                        // A malformed payload is only logged, so control still falls through to
                        // release the wake lock.
                        e.printStackTrace();
                    }
                }
            }
        }
        // Release the wake lock provided by the WakefulBroadcastReceiver.
        DCGcmBroadcastReceiver.completeWakefulIntent(intent);
    }
}
