/*
 * Turns an alarm broadcast into a notification. It reads the TFNotificationMessage extra and
 * builds a notification on CCPushHelper's channel. That notification opens the app's launch
 * activity and is posted under the message's id.
 */
package org.cocos2dx.TerransForce;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 *函数:      本地通知
 *功能:      闹钟触发后显示通知, 点击通知打开游戏
 */
public class TFBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        TFNotificationMessage message = (TFNotificationMessage) intent.getSerializableExtra(TerransForce.SER_KEY);
        // A broadcast without the extra shows nothing.
        if (message == null) {
            return;
        }
        Intent open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The message id serves as both the request code and the notification id. Different ids
        // give separate notifications; a repeated id replaces the earlier one and updates its
        // intent. FLAG_IMMUTABLE is required from Android 12.
        PendingIntent contentIntent = PendingIntent.getActivity(context, message.getId(), open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // The channel-taking constructor exists only from API 26. Older versions use the builder
        // without a channel.
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(context, CCPushHelper.CHANNEL_ID) : new Notification.Builder(context);
        Notification notification = builder.setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(message.getMessage())
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .build();
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(message.getId(), notification);
    }
}
