/*
 * Each getter returns the stored value or the default it is given. Each commit method opens its
 * own edit for one key. Writing two keys therefore means two separate blocking disk writes, and
 * the two are not applied together.
 */
package com.lorvirio.smartclock.base.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Wrapper over the application's default SharedPreferences. Every instance reads and writes the
 * same store; the commit methods write to disk before they return.
 */
public class PreferencesManager {

    private final SharedPreferences preferences;

    public PreferencesManager(Context context) {
        // The application context keeps the instance from holding a passed-in Activity, and the
        // default file is shared with any other code that reads the default SharedPreferences.
        preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public boolean contains(String key) {
        return preferences.contains(key);
    }

    public boolean getBoolean(String key, boolean defValue) {
        // If the key holds a value of another type, this throws ClassCastException instead of
        // returning the default.
        return preferences.getBoolean(key, defValue);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public boolean commitBoolean(String key, boolean value) {
        // Returns false when the write to disk fails; it blocks the calling thread until the write
        // ends.
        return preferences.edit().putBoolean(key, value).commit();
    }

    public boolean commitString(String key, String value) {
        return preferences.edit().putString(key, value).commit();
    }

    public boolean commitInt(String key, int value) {
        return preferences.edit().putInt(key, value).commit();
    }

    public boolean commitLong(String key, long value) {
        return preferences.edit().putLong(key, value).commit();
    }
}
