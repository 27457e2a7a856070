package com.talrito.eliminatem;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "eliminatem";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    /**
     * The same, under a tag of its own, for lines to pick out from the rest.
     */
    public static void ee(String msg) {
        Log.e(TAG + "-unity", msg);
    }
}
