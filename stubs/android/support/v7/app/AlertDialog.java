// Stand-in for the Android support library (appcompat-v7 AlertDialog): the platform AlertDialog, filled
// in by the Builder.
package android.support.v7.app;

import android.content.Context;
import android.content.DialogInterface.OnClickListener;

public class AlertDialog extends android.app.AlertDialog {
    AlertDialog(Context c) { super(c); }

    public static class Builder {
        private final AlertDialog d;

        public Builder(Context c) { d = new AlertDialog(c); }
        public Builder setTitle(CharSequence t) { d.setTitle(t); return this; }
        public Builder setTitle(int t) { d.setTitle(t); return this; }
        public Builder setMessage(CharSequence m) { d.setMessage(m); return this; }
        public Builder setMessage(int m) { return setMessage(d.getContext().getText(m)); }
        public Builder setPositiveButton(CharSequence t, OnClickListener l) { d.setButton(BUTTON_POSITIVE, t, l); return this; }
        public Builder setPositiveButton(int t, OnClickListener l) { return setPositiveButton(d.getContext().getText(t), l); }
        public Builder setNegativeButton(CharSequence t, OnClickListener l) { d.setButton(BUTTON_NEGATIVE, t, l); return this; }
        /**
         * Gives the same dialog on every call, unlike the support library, whose create builds a
         * new dialog each time.
         */
        public AlertDialog create() { return d; }
        public AlertDialog show() { d.show(); return d; }
    }
}
