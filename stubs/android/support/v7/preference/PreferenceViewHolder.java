// Stand-in for the Android support library (preference-v7 PreferenceViewHolder): the views of one preference row.
package android.support.v7.preference;

import android.view.View;

public class PreferenceViewHolder {
    private final View row;

    PreferenceViewHolder(View row) { this.row = row; }

    public View findViewById(int id) { return row.findViewById(id); }
}
