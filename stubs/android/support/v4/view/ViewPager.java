// Stand-in for the Android support library (support-v4 ViewPager): the platform's internal ViewPager,
// with a list of page change listeners.
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;

public class ViewPager extends com.android.internal.widget.ViewPager {
    private final ArrayList<OnPageChangeListener> listeners = new ArrayList<>();

    public ViewPager(Context c) { this(c, null); }

    public ViewPager(Context c, AttributeSet a) {
        super(c, a);
        setOnPageChangeListener(new OnPageChangeListener() {
            public void onPageScrolled(int p, float o, int px) { for (OnPageChangeListener l : listeners) l.onPageScrolled(p, o, px); }
            public void onPageSelected(int p) { for (OnPageChangeListener l : listeners) l.onPageSelected(p); }
            public void onPageScrollStateChanged(int s) { for (OnPageChangeListener l : listeners) l.onPageScrollStateChanged(s); }
        });
    }

    public void addOnPageChangeListener(OnPageChangeListener l) { listeners.add(l); }
}
