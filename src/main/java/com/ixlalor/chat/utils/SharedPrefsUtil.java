/*
 * Stores and reads int, boolean and String values under a key in a private preferences file chosen
 * on each call. Each put opens the file and applies one edit, and each get returns the caller's
 * default when the key is absent.
 */
package com.ixlalor.chat.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Typed values in a named preferences file.
 */
public class SharedPrefsUtil {

    private static SharedPreferences prefs(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static void putValue(Context context, String file, String key, int value) {
        // apply updates the in-memory values at once and writes to disk later, so a read right
        // after sees the new value.
        prefs(context, file).edit().putInt(key, value).apply();
    }

    public static void putValue(Context context, String file, String key, boolean value) {
        prefs(context, file).edit().putBoolean(key, value).apply();
    }

    public static void putValue(Context context, String file, String key, String value) {
        prefs(context, file).edit().putString(key, value).apply();
    }

    public static int getValue(Context context, String file, String key, int defValue) {
        // A key stored as another type makes the read throw ClassCastException, so each key must
        // keep a single type.
        return prefs(context, file).getInt(key, defValue);
    }

    public static boolean getValue(Context context, String file, String key, boolean defValue) {
        return prefs(context, file).getBoolean(key, defValue);
    }

    public static String getValue(Context context, String file, String key, String defValue) {
        return prefs(context, file).getString(key, defValue);
    }
}
