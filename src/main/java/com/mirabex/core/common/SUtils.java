/*
 * Small UI helpers of the framework.
 */
package com.mirabex.core.common;

import android.content.Context;
import android.widget.Toast;

public final class SUtils {
    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
