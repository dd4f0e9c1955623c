/*
 * Shows the preference screen defined in R.xml.settings, stored in the "prefs" shared-preferences
 * file.
 */
package com.welnera.smartchat.utils;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.welnera.smartchat.R;

/**
 * The app's settings: the sign-in "remember" flag, kept in the same "prefs" file as Prefs.
 */
public class SettingsPrefActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The file name must be set before addPreferencesFromResource; otherwise the preferences
        // bind to the default file.
        getPreferenceManager().setSharedPreferencesName("prefs");
        addPreferencesFromResource(R.xml.settings);
    }
}
