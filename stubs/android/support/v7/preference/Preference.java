// Stand-in for the Android support library (preference-v7 Preference): its row is made and bound by a
// platform android.preference.Preference read from the same XML attributes.
package android.support.v7.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class Preference {
    final android.preference.Preference p;

    public Preference(Context c, AttributeSet a) {
        p = new android.preference.Preference(c, a) {
            @Override
            protected void onBindView(View v) {
                super.onBindView(v);
                onBindViewHolder(new PreferenceViewHolder(v));
            }
        };
    }

    public String getKey() { return p.getKey(); }
    public void onBindViewHolder(PreferenceViewHolder holder) { }
    void onClick() { }
}
