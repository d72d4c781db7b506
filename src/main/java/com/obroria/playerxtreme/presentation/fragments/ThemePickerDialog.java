/*
 * Shows one circular colour selector per theme colour pair from JsonManager; a tap saves that pair
 * to the default shared preferences, notifies the optional listener and closes the dialog. Each
 * selector's tag holds its index into shapeColors, which onCreateView fills and onClick reads, so
 * taps only work on a built view. The preference key depends on which fragment sits in
 * fragment_placeholder at tap time.
 */
package com.obroria.playerxtreme.presentation.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obroria.playerxtreme.R;
import com.obroria.playerxtreme.model.bl.JsonManager;
import com.obroria.playerxtreme.model.bo.ShapeColor;
import com.obroria.playerxtreme.presentation.views.CircularColorSelector;

/**
 * Shows the player theme colours of options.json; the picked one is stored as "start,end" under
 * the key of the theme preference of the screen that opened the dialog.
 */
public class ThemePickerDialog extends DialogFragment implements View.OnClickListener {

    private ThemeChangedInterface themeChangedInterface = null;
    private ShapeColor[] shapeColors = null;

    public interface ThemeChangedInterface {
        void onThemeChanged(ShapeColor shapeColor);
    }

    public void setThemeChangedInterface(ThemeChangedInterface themeChangedInterface) {
        this.themeChangedInterface = themeChangedInterface;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_theme_picker, container, false);
        LinearLayout llColors = (LinearLayout) view.findViewById(R.id.ll_theme_colors);
        shapeColors = JsonManager.getInstance().getPlayerThemeColors(getActivity());
        for (int i = 0; i < shapeColors.length; i++) {
            CircularColorSelector selector = (CircularColorSelector) inflater.inflate(R.layout.layout_theme_color_item, llColors, false);
            // Color.parseColor throws IllegalArgumentException on text it cannot parse, so every
            // stored colour must be a valid colour string such as "#FF0000".
            selector.setStartColor(Color.parseColor(shapeColors[i].getStartColor()));
            selector.setEndColor(Color.parseColor(shapeColors[i].getEndColor()));
            selector.setTag(i);
            selector.setOnClickListener(this);
            llColors.addView(selector);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        // The tag set in onCreateView is unboxed back to the array index.
        ShapeColor shapeColor = shapeColors[(Integer) v.getTag()];
        // PlayerPreferencesFragment in the placeholder selects "theme_player"; any other fragment,
        // or none, selects "theme_list".
        String key = getFragmentManager().findFragmentById(R.id.fragment_placeholder) instanceof PlayerPreferencesFragment
                ? "theme_player" : "theme_list";
        // For example start "#111111" and end "#222222" are stored as "#111111,#222222"; commit
        // writes synchronously, before the listener runs.
        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                .putString(key, shapeColor.getStartColor() + "," + shapeColor.getEndColor()).commit();
        // The listener is optional; the preference is saved either way.
        if (themeChangedInterface != null) {
            themeChangedInterface.onThemeChanged(shapeColor);
        }
        dismiss();
    }
}
