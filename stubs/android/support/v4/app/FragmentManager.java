// Stand-in for the Android support library (support-v4 FragmentManager): wraps a platform FragmentManager.
package android.support.v4.app;

public class FragmentManager {
    final android.app.FragmentManager m;

    FragmentManager(android.app.FragmentManager m) { this.m = m; }

    public interface BackStackEntry {
        String getName();
    }

    static Fragment u(android.app.Fragment f) { return f instanceof Fragment.Host ? ((Fragment.Host) f).s : null; }

    public FragmentTransaction beginTransaction() { return new FragmentTransaction(m.beginTransaction()); }
    public int getBackStackEntryCount() { return m.getBackStackEntryCount(); }
    /**
     * Each call builds a new entry that only reads the name, whereas the support library returns
     * the stored entry.
     */
    public BackStackEntry getBackStackEntryAt(int i) { return m.getBackStackEntryAt(i)::getName; }
    public Fragment findFragmentByTag(String tag) { return u(m.findFragmentByTag(tag)); }
    public Fragment findFragmentById(int id) { return u(m.findFragmentById(id)); }
    public void popBackStack() { m.popBackStack(); }
    public boolean popBackStackImmediate() { return m.popBackStackImmediate(); }
}
