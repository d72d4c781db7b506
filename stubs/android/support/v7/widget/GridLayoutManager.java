// Stand-in for the Android support library (recyclerview-v7 GridLayoutManager): the platform's internal one.
package android.support.v7.widget;

import android.content.Context;

public class GridLayoutManager extends com.android.internal.widget.GridLayoutManager {
    public GridLayoutManager(Context c, int spanCount) { super(c, spanCount); }
}
