/*
 * Backs Preferences with the default SharedPreferences of the given context. Each put opens its
 * own editor and calls apply, which changes the in-memory values at once and writes to disk in the
 * background, so a following get already sees the new value.
 */
package com.zalsaria.preferences.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's default shared preferences.
 */
public class PreferencesImpl implements Preferences {

    private final SharedPreferences preferences;

    public PreferencesImpl(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    @Override
    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    @Override
    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    @Override
    public boolean getBoolean(String key) {
        // A key that was never stored reads as false.
        return preferences.getBoolean(key, false);
    }
}
