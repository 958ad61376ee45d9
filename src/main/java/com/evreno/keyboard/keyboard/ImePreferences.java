/*
 * Settings screen for the input method that always opens straight on the language fragment with no
 * header list. getIntent rewrites every launch intent to name that fragment and hide headers, and
 * isValidFragment accepts only that fragment class, so no other fragment name can be loaded here.
 */
package com.evreno.keyboard.keyboard;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.evreno.dutertequotes.R;
import com.evreno.keyboard.settings.ime.ImeSettingsFragment;

/**
 * Configure IME preferences.
 */
public class ImePreferences extends PreferenceActivity {
    @Override
    public Intent getIntent() {
        // Copies the incoming intent so its action and existing extras are kept while the two
        // extras are added.
        final Intent modIntent = new Intent(super.getIntent());
        modIntent.putExtra(EXTRA_SHOW_FRAGMENT,
                LanguagePreferenceFragment.class.getName());
        modIntent.putExtra(EXTRA_NO_HEADERS, true);
        return modIntent;
    }

    @Override
    protected boolean isValidFragment(String fragmentName) {
        if (LanguagePreferenceFragment.class.getName().equals(fragmentName))
            return true;
        return false;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.settings_name);
    }

    /**
     * Preference fragment with language settings.
     */
    public static class LanguagePreferenceFragment extends ImeSettingsFragment {
        @Override
        public void onCreate(final Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setCategoryTitle(R.string.language_selection_title);
            setLanguagePickerTitle(R.string.select_language);
            addPreferencesFromResource(R.xml.ime_preferences);
        }
    }
}
