/*
 * Forwards tracking calls to SThinkingAnalyticsManager after the base class has handled them. init
 * reads the SDK parameters from SDataCenter and, with a warning, skips setting up the manager when
 * none are configured; later calls are still forwarded either way. Each tracking method runs super
 * first and then the manager, while the two getters answer only from the manager.
 */
package com.mirabex.plugin.track;

import android.app.Activity;

import com.mirabex.core.common.SDataCenter;
import com.mirabex.core.common.SLog;
import com.mirabex.core.plugin.track.SBasePluginTrack;
import com.mirabex.track.shushu.SThinkingAnalyticsManager;

import java.util.Date;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * 数数科技包装SDK
 */
public class STrackWrapper extends SBasePluginTrack {

    /**
     * The base init always runs, even when the SDK params are missing.
     */
    @Override
    protected void init(Activity context) {
        super.init(context);
        JSONObject trackParams = SDataCenter.getInstance().getTrackSDKParams(context);
        if (trackParams == null) {
            SLog.w("ThinkingAnalyticsSDK参数未配置");
            return;
        }
        SThinkingAnalyticsManager.getInstance().init(context, trackParams);
    }

    /**
     * Each user call here passes its argument unchanged to the manager method of the same name.
     */
    @Override
    public void login(String distinctId) {
        super.login(distinctId);
        SThinkingAnalyticsManager.getInstance().login(distinctId);
    }

    @Override
    public void enterGame(String server) {
        super.enterGame(server);
        SThinkingAnalyticsManager.getInstance().enterGame(server);
    }

    @Override
    public void userSet(JSONObject properties) {
        super.userSet(properties);
        SThinkingAnalyticsManager.getInstance().userSet(properties);
    }

    @Override
    public void logout() {
        super.logout();
        SThinkingAnalyticsManager.getInstance().logout();
    }

    /**
     * The four track overloads pass their arguments unchanged to the matching manager overload.
     */
    @Override
    public void track(String event) {
        super.track(event);
        SThinkingAnalyticsManager.getInstance().track(event);
    }

    @Override
    public void track(String event, JSONObject properties) {
        super.track(event, properties);
        SThinkingAnalyticsManager.getInstance().track(event, properties);
    }

    @Override
    public void track(String event, JSONObject properties, Date time) {
        super.track(event, properties, time);
        SThinkingAnalyticsManager.getInstance().track(event, properties, time);
    }

    @Override
    public void track(String event, JSONObject properties, Date time, TimeZone timeZone) {
        super.track(event, properties, time, timeZone);
        SThinkingAnalyticsManager.getInstance().track(event, properties, time, timeZone);
    }

    /**
     * Unlike the other calls, these getters do not consult the base class.
     */
    @Override
    public JSONObject getPresetProperties() {
        return SThinkingAnalyticsManager.getInstance().getPresetProperties();
    }

    @Override
    public String getDistinctID() {
        return SThinkingAnalyticsManager.getInstance().getDistinctID();
    }


    /**
     * A fixed version string, not read from the SDK.
     */
    @Override
    public String getTrackSDKVersion() {
        return "1.0.0";
    }
}
