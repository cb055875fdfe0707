package com.pe.alive.activity;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.pe.alive.R;

/**
 * Settings that the overlay reads from the default shared preferences: KEY_PREFS_INTERVAL,
 * KEY_PREFS_ROOT and KEY_PREFS_ROOT2.
 */
public class ConfigActivity extends PreferenceActivity {

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
