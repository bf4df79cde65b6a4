/*
 * Base of the tracking plugins: the tag is PLUGIN_TRACK, so SPluginManager inits it at once.
 * Each call here only logs; a wrapper passes it on to its analytics SDK.
 */
package com.mirabex.core.plugin.track;

import com.mirabex.core.common.SLog;
import com.mirabex.core.plugin.SPlugin;

import java.util.Date;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * Each hook logs its arguments under the concrete class name. A subclass that does not override a
 * hook still leaves a trace of the call in the log.
 */
public abstract class SBasePluginTrack extends SPlugin {

    @Override
    public int getTag() {
        return SPlugin.PLUGIN_TRACK;
    }

    public void login(String distinctId) {
        SLog.d(this.getClass().getName() + "->track login distinctId=" + distinctId);
    }

    public void enterGame(String server) {
        SLog.d(this.getClass().getName() + "->track enterGame server=" + server);
    }

    public void userSet(JSONObject properties) {
        SLog.d(this.getClass().getName() + "->track userSet properties=" + properties);
    }

    public void logout() {
        SLog.d(this.getClass().getName() + "->track logout");
    }

    public void track(String event) {
        SLog.d(this.getClass().getName() + "->track event=" + event);
    }

    public void track(String event, JSONObject properties) {
        SLog.d(this.getClass().getName() + "->track event=" + event + ", properties=" + properties);
    }

    /**
     * The time is logged with Date.toString, in the device's default time zone.
     */
    public void track(String event, JSONObject properties, Date time) {
        SLog.d(this.getClass().getName() + "->track event=" + event + ", properties=" + properties + ", time=" + time);
    }

    /**
     * Unlike the other overloads, this one reads timeZone.getID(), so a null time zone throws a
     * NullPointerException here.
     */
    public void track(String event, JSONObject properties, Date time, TimeZone timeZone) {
        SLog.d(this.getClass().getName() + "->track event=" + event + ", properties=" + properties + ", time=" + time
                + ", timeZone=" + timeZone.getID());
    }

    /**
     * The base class gives no defaults for these getters, so every concrete tracking plugin must
     * implement all three.
     */
    public abstract JSONObject getPresetProperties();

    public abstract String getDistinctID();

    public abstract String getTrackSDKVersion();
}
