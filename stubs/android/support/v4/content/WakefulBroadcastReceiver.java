// Stand-in for the Android support library (support-v4 WakefulBroadcastReceiver): a partial wake lock is
// held from startWakefulService until the service calls completeWakefulIntent.
package android.support.v4.content;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.SparseArray;

public abstract class WakefulBroadcastReceiver extends BroadcastReceiver {
    private static final String EXTRA = "android.support.v4.content.wakelockid";
    private static final SparseArray<PowerManager.WakeLock> LOCKS = new SparseArray<>();
    private static int lastId;

    public static ComponentName startWakefulService(Context c, Intent i) {
        synchronized (LOCKS) {
            // The id keeps counting past the int limit here. The support library resets its
            // counter to 1 once it would no longer be positive.
            i.putExtra(EXTRA, ++lastId);
            ComponentName n = c.startService(i);
            if (n != null) {
                PowerManager.WakeLock w = ((PowerManager) c.getSystemService(Context.POWER_SERVICE))
                        .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "wakeful:" + n.getClassName());
                w.acquire(60000);
                LOCKS.put(lastId, w);
            }
            return n;
        }
    }

    public static boolean completeWakefulIntent(Intent i) {
        int id = i.getIntExtra(EXTRA, 0);
        synchronized (LOCKS) {
            PowerManager.WakeLock w = LOCKS.get(id);
            if (w != null && w.isHeld()) w.release();
            LOCKS.remove(id);
        }
        return id != 0;
    }
}
