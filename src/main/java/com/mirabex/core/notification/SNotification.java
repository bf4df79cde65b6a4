/*
 * Holds one registration in the notification center: its lookup key, the listener to call, and the
 * payload from the latest post.
 */
package com.mirabex.core.notification;

public final class SNotification {

    public String key;

    public Object userObject;

    public SNotificationListener listener;

    public SNotification(String key, Object userObject, SNotificationListener listener) {
        this.key = key;
        this.userObject = userObject;
        this.listener = listener;
    }
}
