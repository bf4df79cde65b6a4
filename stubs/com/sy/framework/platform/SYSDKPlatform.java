/*
 * Stand-in for the login/pay channel SDK's platform calls. Answers come through the listener with
 * the SDK's codes: login 3 with this install's user (an id kept in the app's preferences and a
 * new token each login), account switch 5 (logout), pay always 8 (unpaid: no billing here), exit
 * 10 (the SDK has no exit dialog of its own, so the game shows its own). The rest is kept and
 * logged.
 */
package com.sy.framework.platform;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Log;

import com.sy.framework.SYSDKListener;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class SYSDKPlatform {
    private static final String TAG = "SYSDK";
    private static final SYSDKPlatform sInstance = new SYSDKPlatform();
    private SYSDKListener listener;
    private Activity activity;
    private Map<String, String> roleInfo = new HashMap<>();

    public static SYSDKPlatform getInstance() {
        return sInstance;
    }

    public void setListener(SYSDKListener listener) {
        this.listener = listener;
    }

    public void attach(Activity activity) {
        this.activity = activity;
    }

    public void answer(int code, Map<String, String> data) {
        Log.d(TAG, "answer " + code + " " + data);
        if (listener != null) {
            listener.onCallBack(code, data);
        }
    }

    public void doLogin() {
        if (activity == null) {
            answer(4, new HashMap<String, String>());
            return;
        }
        SharedPreferences sp = activity.getSharedPreferences("sysdk", Activity.MODE_PRIVATE);
        String userId = sp.getString("userId", null);
        if (userId == null) {
            userId = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            sp.edit().putString("userId", userId).apply();
        }
        Map<String, String> data = new HashMap<>();
        data.put("userId", userId);
        data.put("platformUserId", "sy_" + userId);
        data.put("platformId", activity.getPackageName());
        data.put("token", UUID.randomUUID().toString());
        answer(3, data);
    }

    public void doAccountSwitch() {
        answer(5, new HashMap<String, String>());
    }

    public void setRoleInfo(Map<String, String> map) {
        roleInfo = new HashMap<>(map);
        Log.d(TAG, "setRoleInfo " + map);
    }

    public void onRoleLevelUpgrade(int level) {
        roleInfo.put("roleLevel", level + "");
        Log.d(TAG, "onRoleLevelUpgrade " + level);
    }

    public void onRoleNameUpdate(String name) {
        roleInfo.put("roleName", name);
        Log.d(TAG, "onRoleNameUpdate " + name);
    }

    public Map<String, String> getRoleInfo() {
        return roleInfo;
    }

    public void doPay(Map<String, String> payInfo) {
        Log.d(TAG, "doPay " + payInfo);
        answer(8, new HashMap<>(payInfo));
    }

    public void doExit() {
        answer(10, new HashMap<String, String>());
    }

    public void doShowCloseAccount() {
        Log.d(TAG, "doShowCloseAccount");
    }

    public void doShowDiscountGift(int x) {
        Log.d(TAG, "doShowDiscountGift " + x);
    }

    public void doShowSuperStore(int x) {
        Log.d(TAG, "doShowSuperStore " + x);
    }
}
