/*
 * Builds its whole preference screen in code on create: one category holding one entry, whose
 * intent opens the system's input-method subtype settings. The category and entry are kept in
 * fields so that the title setters can reach them. Those setters work only after onCreate has run,
 * since the fields are null before it.
 */
package com.evreno.keyboard.settings.ime;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.provider.Settings;

import com.evreno.keyboard.keyboard.SoftKeyboard;

/**
 * A settings screen with one category holding an entry that opens the system's language (subtype)
 * settings for this keyboard; subclasses title both and may add their own preferences.
 */
public class ImeSettingsFragment extends PreferenceFragment {
    private PreferenceCategory category;
    private Preference languagePicker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getActivity();
        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(context);
        setPreferenceScreen(screen);
        category = new PreferenceCategory(context);
        screen.addPreference(category);
        languagePicker = new Preference(context);
        // EXTRA_INPUT_METHOD_ID, given this keyboard's short flattened component name, narrows the
        // system screen to this keyboard's subtypes.
        Intent intent = new Intent(Settings.ACTION_INPUT_METHOD_SUBTYPE_SETTINGS);
        intent.putExtra(Settings.EXTRA_INPUT_METHOD_ID,
                new ComponentName(context, SoftKeyboard.class).flattenToShortString());
        languagePicker.setIntent(intent);
        category.addPreference(languagePicker);
    }

    public void setCategoryTitle(int resId) {
        category.setTitle(resId);
    }

    public void setLanguagePickerTitle(int resId) {
        languagePicker.setTitle(resId);
    }
}
