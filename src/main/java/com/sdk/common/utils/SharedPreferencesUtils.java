package com.sdk.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes one value in a private SharedPreferences file. A Boolean default (or value)
 * goes through get/putBoolean; anything else is kept as a String.
 */
public class SharedPreferencesUtils {

    private SharedPreferencesUtils() {
    }

    @SuppressWarnings("unchecked")
    public static <T> T loadCacheData(Context context, String fileName, String key, T defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        if (defaultValue instanceof Boolean) {
            return (T) Boolean.valueOf(sp.getBoolean(key, (Boolean) defaultValue));
        }
        return (T) sp.getString(key, defaultValue == null ? null : String.valueOf(defaultValue));
    }

    public static void saveCacheData(Context context, String fileName, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, value == null ? null : String.valueOf(value));
        }
        editor.apply();
    }
}
