// Stand-in for the Android support library (design TextInputLayout): a vertical LinearLayout around its EditText.
package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

public class TextInputLayout extends LinearLayout {
    public TextInputLayout(Context c, AttributeSet a) {
        super(c, a);
        setOrientation(VERTICAL);
    }

    public EditText getEditText() {
        for (int i = 0; i < getChildCount(); i++) if (getChildAt(i) instanceof EditText) return (EditText) getChildAt(i);
        return null;
    }
}
