// Stand-in for the Android support library (support-v4 FragmentPagerAdapter): pages are fragments added
// to the given manager in the pager's view; pages that leave the offscreen range are detached and kept.
package android.support.v4.app;

import android.view.View;
import android.view.ViewGroup;

import com.android.internal.widget.PagerAdapter;

public abstract class FragmentPagerAdapter extends PagerAdapter {
    final FragmentManager fm;
    private android.app.FragmentTransaction t;

    public FragmentPagerAdapter(FragmentManager fm) { this.fm = fm; }

    public abstract Fragment getItem(int position);

    public long getItemId(int position) { return position; }

    android.app.FragmentTransaction tr() {
        if (t == null) t = fm.m.beginTransaction();
        return t;
    }

    void restore(Fragment f, int position) { }

    @Override
    public Object instantiateItem(ViewGroup c, int position) {
        String tag = "android:switcher:" + c.getId() + ":" + getItemId(position);
        android.app.Fragment f = fm.m.findFragmentByTag(tag);
        if (f != null) {
            tr().attach(f);
            return FragmentManager.u(f);
        }
        Fragment s = getItem(position);
        restore(s, position);
        tr().add(c.getId(), s.h, tag);
        return s;
    }

    @Override
    public void destroyItem(ViewGroup c, int position, Object o) { tr().detach(((Fragment) o).h); }

    @Override
    public void finishUpdate(ViewGroup c) {
        if (t != null) t.commitNowAllowingStateLoss();
        t = null;
    }

    @Override
    public boolean isViewFromObject(View v, Object o) { return ((Fragment) o).getView() == v; }
}
