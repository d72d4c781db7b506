// Stand-in for the Android support library (support-v4 NotificationCompat): builds platform notifications.
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

public class NotificationCompat {
    public static class Style {
        Notification.Style s;
    }

    public static class BigTextStyle extends Style {
        public BigTextStyle() { s = new Notification.BigTextStyle(); }
        public BigTextStyle bigText(CharSequence t) { ((Notification.BigTextStyle) s).bigText(t); return this; }
    }

    public static class Builder {
        private final Notification.Builder b;

        public Builder(Context c) { b = new Notification.Builder(c); }
        public Builder setSmallIcon(int i) { b.setSmallIcon(i); return this; }
        public Builder setContentTitle(CharSequence t) { b.setContentTitle(t); return this; }
        public Builder setContentText(CharSequence t) { b.setContentText(t); return this; }
        /**
         * A null style throws NullPointerException here. The support library accepts null and
         * simply clears the style.
         */
        public Builder setStyle(Style s) { b.setStyle(s.s); return this; }
        public Builder setLargeIcon(Bitmap i) { b.setLargeIcon(i); return this; }
        public Builder setSound(Uri u) { b.setSound(u); return this; }
        public Builder setContentIntent(PendingIntent i) { b.setContentIntent(i); return this; }
        public Builder setAutoCancel(boolean a) { b.setAutoCancel(a); return this; }
        public Notification build() { return b.build(); }
    }
}
