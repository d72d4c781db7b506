/*
 * Debounces connectivity broadcasts: each one cancels any pending notification and schedules a new
 * one 100 ms later, so the static listener hears once per burst. For example, broadcasts at 0, 40
 * and 80 ms give a single onChangeConnectivity call at about 180 ms. With no listener set, nothing
 * happens.
 */
package com.obroria.playerxtreme.model.bl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.obroria.playerxtreme.presentation.interfaces.ConnectivityChangeInterface;

public class ConnectionChangeReceiver extends BroadcastReceiver {
    public static ConnectivityChangeInterface connectivityChangeInterface = null;

    private Runnable connectivityChangeRunnable = new Runnable() {
        @Override
        public void run() {
            if (connectivityChangeInterface != null)
                connectivityChangeInterface.onChangeConnectivity();
        }
    };
    /**
     * The no-argument Handler binds to the Looper of the thread that creates the receiver, and the
     * runnable runs there.
     */
    private Handler handler = new Handler();

    @Override
    public void onReceive(Context context, Intent intent) {
        handler.removeCallbacks(connectivityChangeRunnable);
        handler.postDelayed(connectivityChangeRunnable, 100);
    }

}
