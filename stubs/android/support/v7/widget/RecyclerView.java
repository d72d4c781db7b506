// Stand-in for the Android support library (recyclerview-v7 RecyclerView): the platform's internal
// RecyclerView, whose Adapter, ViewHolder, LayoutManager and ItemAnimator serve as RecyclerView.*.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

public class RecyclerView extends com.android.internal.widget.RecyclerView {
    public RecyclerView(Context c, AttributeSet a) { super(c, a); }
}
