package com.evreno.keyboard.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import com.evreno.dutertequotes.R;
import com.evreno.keyboard.event.PlaceholderEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * The keyboard's look: dark theme and two rows of words, kept in the default preferences.
 */
public class SettingsActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
    public static final boolean DEFAULT_DARK_THEME = false;
    public static final boolean DEFAULT_TWO_ROW = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings);
        PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onDestroy() {
        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        // The keyboard rebuilds its view, so the stored change takes effect.
        EventBus.getDefault().post(new PlaceholderEvent());
    }
}
