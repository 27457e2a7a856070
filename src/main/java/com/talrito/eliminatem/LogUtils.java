package com.talrito.eliminatem;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "eliminatem";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    /**
     * Calls that come from Unity, logged under their own tag.
     */
    public static void ee(String msg) {
        Log.e(TAG + "-unity", msg);
    }
}
