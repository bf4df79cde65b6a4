/*
 * Stand-in for the anti-cheat SDK: init answers at once through the callback, 200 for a given
 * app id and -1 for an empty one. It protects nothing.
 */
package com.netease.htprotect;

import android.content.Context;

import com.netease.htprotect.callback.HTPCallback;

public class HTProtect {
    public static void init(Context context, String appId, HTPCallback callback, Object config) {
        boolean ok = appId != null && !appId.isEmpty();
        if (callback != null) {
            callback.onReceive(ok ? 200 : -1, ok ? "init " + appId : "no app id");
        }
    }
}
