// Stand-in for the Android support library (recyclerview-v7 StaggeredGridLayoutManager): items in
// spanCount lines by the platform's internal GridLayoutManager, each row as high as its tallest item.
package android.support.v7.widget;

public class StaggeredGridLayoutManager extends com.android.internal.widget.GridLayoutManager {
    public StaggeredGridLayoutManager(int spanCount, int orientation) { super(null, spanCount, orientation, false); }
}
