/*
 * Stand-in for the anti-cheat SDK's init callback.
 */
package com.netease.htprotect.callback;

public interface HTPCallback {
    void onReceive(int code, String msg);
}
