package com.dranonix.lollipop.utils;

import android.content.SharedPreferences;

import com.dranonix.lollipop.common.MyApp;

/**
 * Key-value store over PrefManager's preferences of the application. Every value is kept as its
 * Gson JSON, so get returns what put stored, read back as the given class; a missing key reads as
 * null (or the default).
 */
public class SharedPrefsUtil {
    private static final SharedPrefsUtil sInstance = new SharedPrefsUtil();

    public static SharedPrefsUtil getInstance() {
        return sInstance;
    }

    private SharedPreferences prefs() {
        return PrefManager.getPreferences(MyApp.getInstance());
    }

    public void put(String key, Object value) {
        prefs().edit().putString(key, MyApp.getGSon().toJson(value)).apply();
    }

    public <T> T get(String key, Class<T> clazz) {
        String json = prefs().getString(key, null);
        return json == null ? null : MyApp.getGSon().fromJson(json, clazz);
    }

    public <T> T get(String key, Class<T> clazz, T defaultValue) {
        return prefs().contains(key) ? get(key, clazz) : defaultValue;
    }
}
