/*
 * Stand-in for the cocos2d-x engine's soft-keyboard watcher: it only logs the activity it assists.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.util.Log;

public class KeyboardHeight {
    public static void assistActivity(Activity activity) {
        Log.d("KeyboardHeight", "assistActivity " + activity.getClass().getSimpleName());
    }
}
