// Stand-in for the Android support library (support-v4 ViewCompat), for hellocharts.
package android.support.v4.view;

import android.view.View;

public class ViewCompat {
    public static void postInvalidateOnAnimation(View v) { v.postInvalidateOnAnimation(); }
}
