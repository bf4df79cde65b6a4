/*
 * Entry of the device-info collector: init keeps the context and runs the collection off the main
 * thread; a message with what = 1 (a refused send) asks the collector to send again.
 */
package org.ixbetra.SDK;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class IxbetraSDK {
    public static Context mCtx = null;

    private static final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                IxbetraCollector.resendInfo();
            }
        }
    };

    public static void init(Context context) {
        mCtx = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        new Thread() {
            @Override
            public void run() {
                IxbetraCollector.collectInfo();
            }
        }.start();
    }

    public static void sendMessage(Message msg) {
        handler.sendMessage(msg);
    }
}
