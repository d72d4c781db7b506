/*
 * Shows one settings screen, chosen once by the EXTRA_PLAYER_SETTINGS extra. A missing extra
 * counts as false, which gives the list settings.
 */
package com.obroria.playerxtreme.presentation.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.obroria.playerxtreme.R;
import com.obroria.playerxtreme.presentation.fragments.ListPreferenceFragment;
import com.obroria.playerxtreme.presentation.fragments.PlayerPreferencesFragment;

/**
 * Hosts the settings screens in fragment_placeholder: the list settings, or the player settings
 * when started with EXTRA_PLAYER_SETTINGS true.
 */
public class SettingsActivity extends AppCompatActivity {

    public static final String EXTRA_PLAYER_SETTINGS = "playerSettings";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // After a recreation, the fragment manager restores the fragment it had, so replacing it
        // again is needed only on a first start.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_placeholder,
                    getIntent().getBooleanExtra(EXTRA_PLAYER_SETTINGS, false) ? new PlayerPreferencesFragment() : new ListPreferenceFragment())
                    .commit();
        }
    }
}
