/*
 * Stand-in for the cocos2d-x engine's helper: keeps and logs what the game hands the engine.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.util.Log;

public class Cocos2dxHelper {
    private static final String TAG = "Cocos2dxHelper";
    private static String sGoogleObbState = "";
    private static int sObbFileResets = 0;

    public static void CheckVersion(Context context) {
        Log.d(TAG, "CheckVersion " + context.getPackageName());
    }

    public static void setGooGleObbState(String state) {
        sGoogleObbState = state;
        Log.d(TAG, "setGooGleObbState " + state);
    }

    public static String getGooGleObbState() {
        return sGoogleObbState;
    }

    public static void resetGoogleObbFile() {
        sObbFileResets++;
        Log.d(TAG, "resetGoogleObbFile " + sObbFileResets);
    }

    public static int getGoogleObbFileResets() {
        return sObbFileResets;
    }
}
