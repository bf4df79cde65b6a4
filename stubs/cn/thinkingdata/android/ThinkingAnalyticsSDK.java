/*
 * Stand-in for the ThinkingData analytics SDK: one instance an app id, keeping the distinct id,
 * the logged-in account, the user properties and the tracked events in memory and logging each.
 * Nothing is sent to the analytics server.
 */
package cn.thinkingdata.android;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class ThinkingAnalyticsSDK {
    private static final String TAG = "ThinkingAnalyticsSDK";
    private static final Map<String, ThinkingAnalyticsSDK> sInstances = new HashMap<>();
    private final Context context;
    private final String serverUrl;
    private String distinctId = UUID.randomUUID().toString();
    private String accountId;
    private final JSONObject userProperties = new JSONObject();
    private final List<JSONObject> events = new ArrayList<>();

    private ThinkingAnalyticsSDK(Context context, String serverUrl) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.serverUrl = serverUrl;
    }

    public static synchronized ThinkingAnalyticsSDK sharedInstance(Context context, String appId, String serverUrl) {
        ThinkingAnalyticsSDK sdk = sInstances.get(appId);
        if (sdk == null) {
            sdk = new ThinkingAnalyticsSDK(context, serverUrl);
            sInstances.put(appId, sdk);
        }
        return sdk;
    }

    public void identify(String identity) {
        distinctId = identity;
    }

    public void login(String loginId) {
        accountId = loginId;
        Log.d(TAG, "login " + loginId);
    }

    public void logout() {
        accountId = null;
        Log.d(TAG, "logout");
    }

    public String getLoginId() {
        return accountId;
    }

    public String getDistinctId() {
        return distinctId;
    }

    public void user_set(JSONObject properties) {
        try {
            for (Iterator<String> it = properties.keys(); it.hasNext(); ) {
                String key = it.next();
                userProperties.put(key, properties.get(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public JSONObject getUserProperties() {
        return userProperties;
    }

    /**
     * The real SDK queues the event for upload to serverUrl. Here it only joins the list returned
     * by getTrackedEvents and the log.
     */
    public void track(String eventName, JSONObject properties, Date time, TimeZone timeZone) {
        try {
            JSONObject event = new JSONObject();
            event.put("#event_name", eventName);
            event.put("#distinct_id", distinctId);
            event.put("#account_id", accountId);
            event.put("#time", (time != null ? time : new Date()).getTime());
            event.put("#zone_offset", (timeZone != null ? timeZone : TimeZone.getDefault()).getRawOffset());
            event.put("properties", properties != null ? properties : new JSONObject());
            events.add(event);
            Log.d(TAG, "track " + event + " -> " + serverUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public List<JSONObject> getTrackedEvents() {
        return events;
    }

    public JSONObject getPresetProperties() {
        JSONObject preset = new JSONObject();
        try {
            preset.put("#os", "Android");
            preset.put("#os_version", Build.VERSION.RELEASE);
            preset.put("#device_model", Build.MODEL);
            preset.put("#bundle_id", context.getPackageName());
            preset.put("#zone_offset", TimeZone.getDefault().getRawOffset());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return preset;
    }
}
