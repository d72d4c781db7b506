// Stand-in for the Android support library (support-v4 FragmentTransaction): wraps a platform transaction.
package android.support.v4.app;

public class FragmentTransaction {
    final android.app.FragmentTransaction t;

    FragmentTransaction(android.app.FragmentTransaction t) { this.t = t; }

    public FragmentTransaction add(int id, Fragment f, String tag) { t.add(id, f.h, tag); return this; }
    public FragmentTransaction replace(int id, Fragment f) { t.replace(id, f.h); return this; }
    public FragmentTransaction addToBackStack(String name) { t.addToBackStack(name); return this; }

    /** The project passes view-animation resources, which the platform manager (animators only) cannot play: no effect. */
    public FragmentTransaction setCustomAnimations(int enter, int exit, int popEnter, int popExit) { return this; }

    public int commit() { return t.commit(); }
}
