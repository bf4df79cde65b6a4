/*
 * A Serializable payload carried in the alarm intent under TerransForce.SER_KEY and read back by
 * TFBroadcastReceiver. The fixed serialVersionUID keeps already-scheduled intents readable.
 */
package org.cocos2dx.TerransForce;

import java.io.Serializable;

/**
 *函数:      本地通知
 *功能:      闹钟触发后显示的通知内容, mark 为间隔秒数
 */
public class TFNotificationMessage implements Serializable {
    private static final long serialVersionUID = 1L;
    private String message;
    private int mark;
    /**
     * Used by TFBroadcastReceiver as both the notification id and the PendingIntent request code.
     */
    private int id;
    private int repeatTimes;

    public String getMessage() { return message; }

    public void setMessage(String message) { this.message = message; }

    public int getMark() { return mark; }

    public void setMark(int mark) { this.mark = mark; }

    public int getId() { return id; }

    public void setId(int id) { this.id = id; }

    public int getRepeatTimes() { return repeatTimes; }

    public void setRepeatTimes(int repeatTimes) { this.repeatTimes = repeatTimes; }
}
