/*
 * Key-value items kept across runs in the app's preferences.
 */
package org.ixbetra.SDK;

import android.content.Context;

public class IxbetraLocalStorage {
    private static final String PREFS = "ixbetra_storage";

    public static void setItem(String key, String value) {
        IxbetraSDK.mCtx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
