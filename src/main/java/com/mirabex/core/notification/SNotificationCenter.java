/*
 * Keeps one process-wide registry from string keys to listeners. add replaces any earlier
 * registration for the same non-empty key. post finds the key, stores the payload on that
 * registration and calls its listener synchronously on the caller's thread. Posting a key that
 * nobody added does nothing.
 */
package com.mirabex.core.notification;

import java.util.ArrayList;
import java.util.List;

public final class SNotificationCenter {

    private List<SNotification> notifications = new ArrayList<>();

    private static SNotificationCenter instance;

    private SNotificationCenter() {
    }

    public static SNotificationCenter getInstance() {
        if (instance == null) {
            instance = new SNotificationCenter();
        }
        return instance;
    }

    public void add(String key, SNotificationListener listener) {
        SNotification notification = new SNotification(key, null, listener);
        // Removing first keeps one registration per non-empty key, so a second add for the same
        // key replaces the earlier listener instead of adding another one.
        this.remove(key);
        this.notifications.add(notification);
    }

    public void remove(String key) {
        if (null != this.notifications && this.notifications.size() > 0 && null != key && key.length() > 0) {
            // The loop must stop right after the removal, because continuing a for-each over a
            // list that has just changed would throw ConcurrentModificationException.
            for (SNotification notification : this.notifications) {
                if (notification.key.equals(key)) {
                    this.notifications.remove(notification);
                    break;
                }
            }
        }
    }

    public void clear() {
        this.notifications.clear();
    }

    public void post(String key, Object object) {
        SNotification notification = this.get(key);
        if (null != notification) {
            // The payload stays on the shared registration until the next post for this key
            // overwrites it; post(key) sets it to null.
            notification.userObject = object;
            notification.listener.onNotificationReceived(notification);
        }
    }

    public void post(String key) {
        post(key, null);
    }

    public SNotification get(String key) {
        if (null != key && key.length() > 0) {
            for (SNotification notification : this.notifications) {
                if (notification.key.equals(key)) {
                    return notification;
                }
            }
        }
        return null;
    }

    public boolean has(String key) {
        return null != this.get(key);
    }
}
