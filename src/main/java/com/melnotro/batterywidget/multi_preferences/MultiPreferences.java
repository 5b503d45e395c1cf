/*
 * Wraps one named private SharedPreferences file with typed getters and setters. The setters use
 * apply, so a get in the same process sees a value at once while the disk write happens later.
 */
package com.melnotro.batterywidget.multi_preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings store: the SharedPreferences of the given name, shared by WidgetActivity and
 * ConnectService.
 */
public class MultiPreferences {
    private SharedPreferences preferences;

    public MultiPreferences(String name, Context context) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public void setInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void setBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
