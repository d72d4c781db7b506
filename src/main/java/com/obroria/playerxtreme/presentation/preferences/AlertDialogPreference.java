/*
 * A preference that opens a dialog built from layout_alert_pref and fills its tv_alert text view
 * with a message taken from the preference's XML attributes. The text is read once in the
 * constructor and applied each time the view is bound.
 */
package com.obroria.playerxtreme.presentation.preferences;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.preference.DialogPreference;
import android.support.v7.preference.PreferenceViewHolder;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import com.obroria.playerxtreme.R;

public class AlertDialogPreference extends DialogPreference {

    private String alertText = "";

    public AlertDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The dialog layout must contain a view with id tv_alert, or the bound text is only logged
        // as missing.
        setDialogLayoutResource(R.layout.layout_alert_pref);

        // Only alertText is read from the styleable; if the attribute is absent alertText becomes
        // null and the TextView shows empty text.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AlertDialogPreference);
        alertText = typedArray.getString(R.styleable.AlertDialogPreference_alertText);

        Log.w("alterText", String.valueOf(alertText));

    }

    /**
     * Runs on every bind, so the same stored alertText is reapplied to a recycled row.
     */
    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        TextView tvAlertText = (TextView) holder.findViewById(R.id.tv_alert);
        if (tvAlertText == null) {
            Log.w("alterText", "null");
        } else {
            tvAlertText.setText(alertText);
        }
    }
}
