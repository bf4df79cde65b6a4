/*
 * Callback that the notification center calls when a key registered with it is posted.
 */
package com.mirabex.core.notification;

public interface SNotificationListener {

    void onNotificationReceived(SNotification notification);
}
