/*
 * Player settings screen that hands its title and preference XML to BasePreferencesFragment. It
 * opens a dedicated dialog fragment when the theme, navigation, style, screen or controls
 * preference is clicked. Each dialog is created fresh and shown through the fragment manager under
 * its own tag, and the click is still passed to the base class afterwards.
 */
package com.obroria.playerxtreme.presentation.fragments;

import android.support.v7.preference.Preference;

import com.obroria.playerxtreme.R;

public class PlayerPreferencesFragment extends BasePreferencesFragment {

  @Override
  protected int getTitleId() {
    return R.string.PlayerPreferencesFragment;
  }

  @Override
  protected int getXml() {
    return R.xml.preferences_player;
  }

  @Override
  public boolean onPreferenceTreeClick(Preference preference) {
    // A preference without a key returns false and never reaches the base class.
    boolean result = false;
    if (preference.getKey() != null) {
      switch (preference.getKey()) {
        case "theme_player": {
          ThemePickerDialog themePickerDialog = new ThemePickerDialog();
          themePickerDialog.show(getFragmentManager(), "themePickerDialog");
          break;
        }
        case "navigation": {
          NavigationDialogFragment navigationDialogFragment = new NavigationDialogFragment();
          navigationDialogFragment.show(getFragmentManager(), "navigationDialog");
          break;
        }
       case "style": {
         StyleDialogFragment styleDialogFragment = new StyleDialogFragment();
         styleDialogFragment.show(getFragmentManager(), "styleDialog");
       break;
       }
        case "screen": {
          ScreenDialogFragment screenDialogFragment = new ScreenDialogFragment();
          screenDialogFragment.show(getFragmentManager(), "screenDialog");
          break;
        }
        case "controls": {
          ControlsDialogFragment controlsDialogFragment = new ControlsDialogFragment();
          controlsDialogFragment.show(getFragmentManager(), "controlsDialog");
          break;
        }
        // Keys that open no dialog are left to the base class below.
        default: {
          break;
        }
      }
      // Runs for every non-null key, including ones that just opened a dialog, so the base class
      // decides the return value.
      result = super.onPreferenceTreeClick(preference);
    }
    return result;
  }
}
