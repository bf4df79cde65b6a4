/*
 * Stand-in for the login/pay channel SDK's lifecycle hooks: each call is only logged.
 */
package com.sy.framework;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

public class SPluginWrapper {
    private static final String TAG = "SYSDK";

    public static void onStart() { Log.d(TAG, "onStart"); }

    public static void onPause() { Log.d(TAG, "onPause"); }

    public static void onResume() { Log.d(TAG, "onResume"); }

    public static void onStop() { Log.d(TAG, "onStop"); }

    public static void onRestart() { Log.d(TAG, "onRestart"); }

    public static void onDestroy() { Log.d(TAG, "onDestroy"); }

    public static void onNewIntent(Intent intent) { Log.d(TAG, "onNewIntent"); }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult " + requestCode + " " + resultCode);
    }

    public static void onConfigurationChanged(Configuration newConfig) { Log.d(TAG, "onConfigurationChanged"); }

    public static void onWindowFocusChanged(boolean hasFocus) { Log.d(TAG, "onWindowFocusChanged " + hasFocus); }

    public static void onSaveInstanceState(Bundle outState) { Log.d(TAG, "onSaveInstanceState"); }

    public static void onBackPressed() { Log.d(TAG, "onBackPressed"); }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d(TAG, "onRequestPermissionsResult " + requestCode);
    }
}
