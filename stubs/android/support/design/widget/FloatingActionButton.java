// Stand-in for the Android support library (design FloatingActionButton): an ImageButton.
package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class FloatingActionButton extends ImageButton {
    public FloatingActionButton(Context c, AttributeSet a) { super(c, a); }
}
