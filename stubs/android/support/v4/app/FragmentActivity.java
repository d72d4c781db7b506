// Stand-in for the Android support library (support-v4 FragmentActivity): the platform Activity runs the
// fragments' lifecycle; back pops the back stack first.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
    /**
     * A new wrapper each call; the library returns one manager.
     */
    public FragmentManager getSupportFragmentManager() { return new FragmentManager(getFragmentManager()); }

    @Override
    public void onBackPressed() {
        android.app.FragmentManager m = getFragmentManager();
        if (m.isStateSaved() || !m.popBackStackImmediate()) super.onBackPressed();
    }
}
