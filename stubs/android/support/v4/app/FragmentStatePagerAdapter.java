// Stand-in for the Android support library (support-v4 FragmentStatePagerAdapter): pages that leave the
// offscreen range are removed, their state kept for when they come back.
package android.support.v4.app;

import android.util.SparseArray;
import android.view.ViewGroup;

public abstract class FragmentStatePagerAdapter extends FragmentPagerAdapter {
    /**
     * Kept in memory only; the library also saves them through saveState.
     */
    private final SparseArray<android.app.Fragment.SavedState> states = new SparseArray<>();

    public FragmentStatePagerAdapter(FragmentManager fm) { super(fm); }

    @Override
    void restore(Fragment f, int position) { f.h.setInitialSavedState(states.get(position)); }

    @Override
    public void destroyItem(ViewGroup c, int position, Object o) {
        Fragment f = (Fragment) o;
        states.put(position, fm.m.saveFragmentInstanceState(f.h));
        tr().remove(f.h);
    }
}
