/*
 * Creates the notification channel, with its name from string resources, that TFBroadcastReceiver
 * posts on. On Android 8 and later the channel must exist before those notifications can show.
 */
package org.cocos2dx.TerransForce;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

/**
 *函数:      本地通知初始化
 *功能:      创建 TFBroadcastReceiver 显示通知所用的通知渠道
 */
public class CCPushHelper {
    public static final String CHANNEL_ID = "TerransForce";

    public static void init(Activity activity) {
        // Channels exist only from API 26. On older versions this call does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = (NotificationManager) activity.getSystemService(Activity.NOTIFICATION_SERVICE);
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    activity.getString(R.string.notification_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
    }
}
