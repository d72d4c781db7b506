/*
 * Preference screen built from R.xml.preferences_list, with a two-colour rectangle that previews
 * the chosen theme. The stored "theme_list" value is split at its comma into start and end colours
 * when the view is created. Tapping the theme entry opens ThemePickerDialog, whose callback
 * recolours the rectangle; the folders and file_extensions entries swap their own fragments into
 * the activity's placeholder container.
 */
package com.obroria.playerxtreme.presentation.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v7.preference.Preference;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obroria.playerxtreme.R;
import com.obroria.playerxtreme.model.bo.ShapeColor;
import com.obroria.playerxtreme.presentation.views.MultiColorRect;

public class ListPreferenceFragment extends BasePreferencesFragment implements ThemePickerDialog.ThemeChangedInterface {

    private MultiColorRect colorSelector = null;

    public ListPreferenceFragment() {

    }

    @Override
    protected int getTitleId() {
        return R.string.ListPreferenceFragment;
    }

    @Override
    protected int getXml() {
        return R.xml.preferences_list;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        colorSelector = (MultiColorRect) view.findViewById(R.id.color_rect);
        // Expects at least two comma-separated colours that Color.parseColor accepts, e.g.
        // "#FF0000,#0000FF" gives red start and blue end; fewer parts or a bad colour throw. An
        // absent value leaves the rectangle unchanged.
        String stored = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("theme_list", null);
        if (stored != null) {
            String[] colors = stored.split(",");
            colorSelector.setStartColor(Color.parseColor(colors[0]));
            colorSelector.setEndColor(Color.parseColor(colors[1]));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public boolean onPreferenceTreeClick(Preference preference) {
        boolean handled = false;
        // Preferences without a key are not passed on, and the method returns false.
        if (preference.getKey() != null) {

            switch (preference.getKey()) {
                case "theme_list":
                    ThemePickerDialog pickerDialog = new ThemePickerDialog();
                    // Registers this fragment as the callback, so a picked theme comes back
                    // through onThemeChanged.
                    pickerDialog.setThemeChangedInterface(ListPreferenceFragment.this);
                    pickerDialog.show(getFragmentManager(), "themePickerDialog");
                    break;
                case "folders":
                    FoldersListFragment fragment = new FoldersListFragment();
                    // Adding to the back stack lets the back button return to this preference
                    // screen.
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_placeholder, fragment)
                            .addToBackStack(null)
                            .commit();
                    break;

                case "file_extensions":
                    FileExtensionFragment extensionFragment = new FileExtensionFragment();
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_placeholder, extensionFragment)
                            .addToBackStack(null)
                            .commit();
                    break;

            }

            // Called for every keyed preference, including ones handled above, and its result
            // alone is returned.
            handled = super.onPreferenceTreeClick(preference);
        }
        return handled;
    }

    @Override
    public void onThemeChanged(ShapeColor shapeColor) {
        // Needs the view to exist, since colorSelector is only set in onViewCreated.
        colorSelector.setStartColor(Color.parseColor(shapeColor.getStartColor()));
        colorSelector.setEndColor(Color.parseColor(shapeColor.getEndColor()));
    }


}
