// Stand-in for the Android support library (support-v4 ContextCompat).
package android.support.v4.content;

import android.content.Context;

public class ContextCompat {
    /**
     * No fallback below API 23, unlike the library.
     */
    public static int getColor(Context c, int id) { return c.getColor(id); }
}
