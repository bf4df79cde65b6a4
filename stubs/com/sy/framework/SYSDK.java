/*
 * Stand-in for the login/pay channel SDK's entry: init answers 1 (init ok) through the platform's
 * listener when it has an activity and a game name, else 2 (init failed). No server is asked.
 */
package com.sy.framework;

import android.app.Activity;
import android.util.Log;

import com.sy.framework.platform.SYSDKPlatform;

import java.util.HashMap;
import java.util.Map;

public class SYSDK {
    private static final SYSDK sInstance = new SYSDK();
    private boolean debug;

    public static SYSDK getInstance() {
        return sInstance;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public boolean isDebug() {
        return debug;
    }

    public void init(Activity activity, Map<String, String> config) {
        Log.d("SYSDK", "init " + config + " debug=" + debug);
        boolean ok = activity != null && config != null && config.get("name") != null;
        SYSDKPlatform.getInstance().attach(activity);
        SYSDKPlatform.getInstance().answer(ok ? 1 : 2, new HashMap<String, String>());
    }
}
