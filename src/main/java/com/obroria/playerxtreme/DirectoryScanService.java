/*
 * Bound service whose LocalBinder hands in-process clients the service instance itself, so they
 * call it directly rather than through IPC.
 */
package com.obroria.playerxtreme;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class DirectoryScanService extends Service {
    /**
     * Binder that gives clients direct access to this service.
     */
    public class LocalBinder extends Binder {
        DirectoryScanService getService() {
            return DirectoryScanService.this;
        }
    }

    // Binder given to clients
    private final IBinder mBinder = new LocalBinder();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // Returning START_NOT_STICKY means the system does not recreate the service after killing
        // it unless new start intents are pending.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
}
