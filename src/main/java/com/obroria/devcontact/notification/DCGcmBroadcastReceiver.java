package com.obroria.devcontact.notification;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * DCGcmBroadcastReceiver is a inbuilt broadcast reciever of gcm
 */
public class DCGcmBroadcastReceiver extends WakefulBroadcastReceiver {
    /**
     * @see android.support.v4.content.WakefulBroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // Explicitly specify that DCGcmIntentService will handle the intent.
        ComponentName comp = new ComponentName(context.getPackageName(),
                DCGcmIntentService.class.getName());
        // Start the service, keeping the device awake while it is launching.
        Intent serviceIntent = intent.setComponent(comp);
        // The service must be started through startWakefulService so it holds a wake lock until
        // DCGcmIntentService calls completeWakefulIntent; starting it plainly could let the device
        // sleep before the message is handled.
        startWakefulService(context, serviceIntent);
        // Reports the broadcast as handled to the sender of the ordered broadcast.
        setResultCode(Activity.RESULT_OK);
    }
}
