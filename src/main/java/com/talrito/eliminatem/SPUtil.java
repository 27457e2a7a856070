/*
 * Reads and writes strings in a private preferences file named "config" through the context Super
 * stores, so any call before Super.onCreate has no context to use.
 */
package com.talrito.eliminatem;

import android.content.Context;
import android.content.SharedPreferences;

import com.talrito.eliminatem.control.Super;

/**
 * The app's own SharedPreferences.
 */
public class SPUtil {
    private static SharedPreferences sp() {
        return Super.getContext().getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        // apply() updates the in-memory values at once and writes the file in the background.
        sp().edit().putString(key, value).apply();
    }
}
