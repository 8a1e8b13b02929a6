/*
 * Reads and writes strings in one private preferences file. Writes use apply, so they reach disk
 * in the background while later reads see them at once.
 */
package cn.com.dradafen.utils;

import android.content.Context;

/**
 * Strings kept in the app's SharedPreferences.
 */
public class PrefsUtils {

    private static final String NAME = "dradafen";

    /** The stored value, or "" when there is none. */
    public static String getString(Context context, String key) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
