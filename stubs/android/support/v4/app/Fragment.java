// Stand-in for the Android support library (support-v4 Fragment): each Fragment is run by a hidden
// platform fragment (Host) that the platform FragmentManager drives through the lifecycle; a Host
// restored from saved state makes a new Fragment of the class named in its arguments.
package android.support.v4.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {
    Host h = new Host();
    private FragmentManager mChildFragmentManager;

    {
        h.s = this;
        h.setArguments(new Bundle());
        h.getArguments().putString("class", getClass().getName());
    }

    public static class Host extends android.app.DialogFragment {
        Fragment s;

        @Override public void onAttach(Context c) {
            super.onAttach(c);
            if (s == null) {
                try {
                    s = (Fragment) Class.forName(getArguments().getString("class")).newInstance();
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException(e);
                }
                s.h = this;
            }
            s.mChildFragmentManager = null;
            s.onAttach(c);
        }
        @Override public void onCreate(Bundle b) {
            super.onCreate(b);
            if (!(s instanceof DialogFragment)) setShowsDialog(false);
            s.onCreate(b);
        }
        @Override public View onCreateView(LayoutInflater i, ViewGroup c, Bundle b) { return s.onCreateView(i, c, b); }
        @Override public void onViewCreated(View v, Bundle b) { s.onViewCreated(v, b); }
        @Override public void onStart() { super.onStart(); s.onStart(); }
        @Override public void onResume() { super.onResume(); s.onResume(); }
        @Override public void onPause() { super.onPause(); s.onPause(); }
        @Override public void onStop() { super.onStop(); s.onStop(); }
        @Override public void onDestroyView() { super.onDestroyView(); s.onDestroyView(); }
        @Override public void onDestroy() { super.onDestroy(); s.onDestroy(); }
        @Override public void onDetach() { super.onDetach(); s.onDetach(); }
        @Override public void onHiddenChanged(boolean x) { s.onHiddenChanged(x); }
        @Override public void onActivityResult(int r, int c, Intent d) { s.onActivityResult(r, c, d); }
        @Override public void onConfigurationChanged(Configuration c) { super.onConfigurationChanged(c); s.onConfigurationChanged(c); }
        @Override public void onSaveInstanceState(Bundle b) { super.onSaveInstanceState(b); s.onSaveInstanceState(b); }
        @Override public Dialog onCreateDialog(Bundle b) { return ((DialogFragment) s).onCreateDialog(b); }
        @Override public void onDismiss(DialogInterface d) { ((DialogFragment) s).onDismiss(d); }
        void dismissed(DialogInterface d) { super.onDismiss(d); }
    }

    public FragmentActivity getActivity() { return (FragmentActivity) h.getActivity(); }
    public Context getContext() { return h.getContext(); }
    public Object getHost() { return h.getHost(); }
    public Resources getResources() { return h.getResources(); }
    public View getView() { return h.getView(); }
    public boolean isAdded() { return h.isAdded(); }
    public Bundle getArguments() { return h.getArguments().getBundle("args"); }
    public void setArguments(Bundle b) { h.getArguments().putBundle("args", b); }
    public Fragment getParentFragment() { return FragmentManager.u(h.getParentFragment()); }

    /**
     * Each call wraps the platform manager in a new object, so two calls give results that are not
     * ==. The support library returns the same manager for as long as the fragment is attached.
     */
    public FragmentManager getFragmentManager() {
        android.app.FragmentManager m = h.getFragmentManager();
        return m == null ? null : new FragmentManager(m);
    }

    public FragmentManager getChildFragmentManager() {
        if (mChildFragmentManager == null) mChildFragmentManager = new FragmentManager(h.getChildFragmentManager());
        return mChildFragmentManager;
    }

    public void startActivity(Intent i) { h.startActivity(i); }
    public void startActivityForResult(Intent i, int r) { h.startActivityForResult(i, r); }

    public void onAttach(Context c) {
        Activity a = h.getActivity();
        if (a != null) onAttach(a);
    }
    @Deprecated public void onAttach(Activity a) { }
    public void onCreate(Bundle b) { }
    public View onCreateView(LayoutInflater i, ViewGroup c, Bundle b) { return null; }
    public void onViewCreated(View v, Bundle b) { }
    public void onStart() { }
    public void onResume() { }
    public void onPause() { }
    public void onStop() { }
    public void onDestroyView() { }
    public void onDestroy() { }
    public void onDetach() { }
    public void onHiddenChanged(boolean hidden) { }
    public void onActivityResult(int requestCode, int resultCode, Intent data) { }
    public void onConfigurationChanged(Configuration c) { }
    public void onSaveInstanceState(Bundle b) { }
    /**
     * Host does not forward menu creation, so this hook is never called in this stub. The support
     * library calls it for fragments that set setHasOptionsMenu(true).
     */
    public void onCreateOptionsMenu(Menu m, MenuInflater i) { }
}
