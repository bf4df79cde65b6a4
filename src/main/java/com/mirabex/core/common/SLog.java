/*
 * The framework's log: every line goes to the Android log under one tag.
 */
package com.mirabex.core.common;

import android.util.Log;

public final class SLog {
    private static final String TAG = "mirabex";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }
}
