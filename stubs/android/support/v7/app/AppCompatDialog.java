// Stand-in for the Android support library (appcompat-v7 AppCompatDialog): a platform Dialog.
package android.support.v7.app;

import android.app.Dialog;
import android.content.Context;

public class AppCompatDialog extends Dialog {
    public AppCompatDialog(Context c, int theme) { super(c, theme); }
}
