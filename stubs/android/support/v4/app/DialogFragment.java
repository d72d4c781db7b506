// Stand-in for the Android support library (support-v4 DialogFragment): the platform DialogFragment
// behind each Fragment shows, hides and dismisses the dialog.
package android.support.v4.app;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

public class DialogFragment extends Fragment {
    public static final int STYLE_NO_TITLE = 1, STYLE_NO_FRAME = 2;

    public void setStyle(int style, int theme) { h.setStyle(style, theme); }
    public int getTheme() { return h.getTheme(); }
    public Dialog getDialog() { return h.getDialog(); }
    public void show(FragmentManager fm, String tag) { h.show(fm.m, tag); }
    public int show(FragmentTransaction t, String tag) { return h.show(t.t, tag); }
    public void dismiss() { h.dismiss(); }
    public Dialog onCreateDialog(Bundle b) { return new Dialog(getActivity(), getTheme()); }
    public void onDismiss(DialogInterface d) { h.dismissed(d); }
}
