// Stand-in for the Android support library (support-v4 SwipeRefreshLayout): pulling the content down
// from its top starts a refresh, shown by a spinner until setRefreshing(false).
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class SwipeRefreshLayout extends FrameLayout {
    public interface OnRefreshListener {
        void onRefresh();
    }

    private OnRefreshListener listener;
    private ProgressBar spinner;
    private float downY;

    public SwipeRefreshLayout(Context c, AttributeSet a) { super(c, a); }

    public void setOnRefreshListener(OnRefreshListener l) { listener = l; }

    public void setRefreshing(boolean r) {
        // The spinner is a plain ProgressBar placed at the top centre over the content. The
        // support library draws its own circular spinner, which slides down with the pull.
        if (spinner == null && r) addView(spinner = new ProgressBar(getContext()), new LayoutParams(-2, -2, Gravity.CENTER_HORIZONTAL));
        if (spinner != null) spinner.setVisibility(r ? VISIBLE : GONE);
    }

    public boolean isRefreshing() { return spinner != null && spinner.getVisibility() == VISIBLE; }

    private float pulled(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) downY = e.getY();
        return isEnabled() && !isRefreshing() && !getChildAt(0).canScrollVertically(-1) ? e.getY() - downY : 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return pulled(e) > ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (pulled(e) > 64 * getResources().getDisplayMetrics().density && e.getActionMasked() == MotionEvent.ACTION_UP) {
            setRefreshing(true);
            if (listener != null) listener.onRefresh();
        }
        return true;
    }
}
