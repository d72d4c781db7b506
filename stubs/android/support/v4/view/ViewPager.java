// Stand-in for the Android support library (support-v4 ViewPager): the platform's internal ViewPager,
// which tells its page changes to the listener added.
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;

public class ViewPager extends com.android.internal.widget.ViewPager {
    public ViewPager(Context c, AttributeSet a) { super(c, a); }

    /**
     * Replaces the listener; the library keeps every one added.
     */
    public void addOnPageChangeListener(OnPageChangeListener l) { setOnPageChangeListener(l); }
}
