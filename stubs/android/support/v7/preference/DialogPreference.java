// Stand-in for the Android support library (preference-v7 DialogPreference): a click shows the dialog
// layout under the preference's title.
package android.support.v7.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;

public abstract class DialogPreference extends Preference {
    private int dialogLayout;

    public DialogPreference(Context c, AttributeSet a) { super(c, a); }

    public void setDialogLayoutResource(int r) { dialogLayout = r; }

    @Override
    void onClick() {
        new AlertDialog.Builder(p.getContext()).setTitle(p.getTitle()).setView(dialogLayout)
                .setPositiveButton(android.R.string.ok, null).show();
    }
}
