/*
 * Holds the ThinkingData analytics instance made from the track params (appId, serverUrl) and
 * passes the tracking calls to it. Before init the calls are dropped with a warning and the
 * getters answer empty.
 */
package com.mirabex.track.shushu;

import android.content.Context;

import com.mirabex.core.common.SLog;

import java.util.Date;
import java.util.TimeZone;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;
import org.json.JSONObject;

public final class SThinkingAnalyticsManager {
    private static SThinkingAnalyticsManager sInstance;
    private ThinkingAnalyticsSDK instance;

    public static SThinkingAnalyticsManager getInstance() {
        if (sInstance == null) {
            sInstance = new SThinkingAnalyticsManager();
        }
        return sInstance;
    }

    public void init(Context context, JSONObject params) {
        instance = ThinkingAnalyticsSDK.sharedInstance(context, params.optString("appId"), params.optString("serverUrl"));
    }

    private boolean ready() {
        if (instance == null) {
            SLog.w("SThinkingAnalyticsManager: not inited");
        }
        return instance != null;
    }

    public void login(String distinctId) {
        if (ready()) instance.login(distinctId);
    }

    /** The server the player enters is kept as a user property and tracked as an event. */
    public void enterGame(String server) {
        if (ready()) {
            JSONObject properties = new JSONObject();
            try {
                properties.put("server", server);
            } catch (Exception e) {
                e.printStackTrace();
            }
            instance.user_set(properties);
            instance.track("enter_game", properties, null, null);
        }
    }

    public void userSet(JSONObject properties) {
        if (ready()) instance.user_set(properties);
    }

    public void logout() {
        if (ready()) instance.logout();
    }

    public void track(String event) {
        track(event, null, null, null);
    }

    public void track(String event, JSONObject properties) {
        track(event, properties, null, null);
    }

    public void track(String event, JSONObject properties, Date time) {
        track(event, properties, time, null);
    }

    public void track(String event, JSONObject properties, Date time, TimeZone timeZone) {
        if (ready()) instance.track(event, properties, time, timeZone);
    }

    public JSONObject getPresetProperties() {
        return ready() ? instance.getPresetProperties() : new JSONObject();
    }

    public String getDistinctID() {
        return ready() ? instance.getDistinctId() : "";
    }
}
