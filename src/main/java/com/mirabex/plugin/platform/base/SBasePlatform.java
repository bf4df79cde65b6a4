/*
 * Base of the platform plugins (login, verify, pay, exit). The tag is PLUGIN_PLATFORM, so
 * SPluginManager inits it at once, and init starts initSDK. A wrapper calls the SDK and reports
 * the SDK's answers through the do* methods here; each result reaches the game as a
 * SNotificationCenter post under its own key, with the error's properties or the result's data.
 * Login data is verified by the server at "verify_url" of the SDK params.
 */
package com.mirabex.plugin.platform.base;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.mirabex.core.common.SDataCenter;
import com.mirabex.core.common.SLog;
import com.mirabex.core.entity.SError;
import com.mirabex.core.notification.SNotificationCenter;
import com.mirabex.core.plugin.SPlugin;
import com.mirabex.plugin.platform.entity.SErrorPlatform;
import com.mirabex.plugin.platform.entity.SLoginVerify;
import com.mirabex.plugin.platform.entity.SPayOrder;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The game-facing methods (doLogin, pay, queryAntiAddiction, doExit, setRoleInfo) start or feed a
 * flow. The subclass answers through the protected do* reporters, and each reporter ends in post.
 */
public abstract class SBasePlatform extends SPlugin {

    /**
     * These are the notification keys the game listens on. Each string equals its constant's name.
     */
    public static final String SDK_INIT_REQUEST_SUCCESS = "SDK_INIT_REQUEST_SUCCESS";
    public static final String SDK_INIT_FAILURE = "SDK_INIT_FAILURE";
    public static final String SDK_LOGIN_SUCCESS = "SDK_LOGIN_SUCCESS";
    public static final String SDK_LOGIN_FAILURE = "SDK_LOGIN_FAILURE";
    public static final String SDK_LOGOUT_SUCCESS = "SDK_LOGOUT_SUCCESS";
    public static final String SDK_PAY_SUCCESS = "SDK_PAY_SUCCESS";
    public static final String SDK_PAY_FAILURE = "SDK_PAY_FAILURE";
    public static final String SDK_ANTI_ADDICTION = "SDK_ANTI_ADDICTION";
    public static final String SDK_PLATFORM_EXIT = "SDK_PLATFORM_EXIT";
    public static final String SDK_GAME_EXIT = "SDK_GAME_EXIT";

    /** The product being paid for, filled by pay from the game's product data. */
    public static class PayInfo {
        public String productId;
        public String productName;
        public String productDesc;
        /**
         * The price keeps its fraction. The other numeric fields are truncated to int when parsed.
         */
        public float productPrice;
        public int productCount;
        public int productType;
        public String coinName;
        public int coinRate;
    }

    /** The player's role, filled by setRoleInfo and kept up to date by level up and rename. */
    public static class RoleInfo {
        public String roleId;
        public String roleName;
        public String zoneId;
        public String zoneName;
        public String partyName;
        public int roleLevel;
        public int roleVipLevel;
        public int balance;
    }

    protected boolean isDidCallInitSDK = false;
    protected boolean isInitSucceed = false;
    /**
     * Nothing in this class sets this flag to true, so only a subclass does. doInitSDKSuccess
     * clears it and then calls doLogin.
     */
    protected boolean isDidCallLogin = false;
    /**
     * Both objects are made once and overwritten field by field. A key missing from the game's map
     * leaves that field null or 0.
     */
    protected PayInfo payInfo = new PayInfo();
    protected RoleInfo roleInfo = new RoleInfo();
    /**
     * Only the order of the latest pay call is kept. The pay reporters read its orderId, and
     * before any pay they report null.
     */
    private SPayOrder payOrder;
    /**
     * Used to bring the verify result from the worker thread back to the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public int getTag() {
        return SPlugin.PLUGIN_PLATFORM;
    }

    @Override
    protected void init(Activity activity) {
        super.init(activity);
        // initSDK runs only after super.init has finished.
        initSDK();
    }

    protected abstract void initSDK();

    protected abstract void doPay(SPayOrder order);

    /**
     * Every outcome goes through here. It logs the key and payload, then hands both to
     * SNotificationCenter.
     */
    private void post(String key, Object data) {
        SLog.d(this.getClass().getName() + "->post " + key + " " + data);
        SNotificationCenter.getInstance().post(key, data);
    }

    /** Marks init done, lets the waiting plugins init, and goes on to a login asked for before. */
    protected void doInitSDKSuccess() {
        isInitSucceed = true;
        // Init success is posted before a pending login resumes, so listeners see init before
        // login.
        post(SDK_INIT_REQUEST_SUCCESS, null);
        if (isDidCallLogin) {
            // The flag is cleared before doLogin. If doLogin sets it again, the new value is kept.
            isDidCallLogin = false;
            doLogin();
        }
    }

    protected void doInitSDKFailure(SError error) {
        // A failure also clears isInitSucceed, so a later retry starts from the not-initialised
        // state.
        isInitSucceed = false;
        post(SDK_INIT_FAILURE, error.getPropertys());
    }

    /**
     * The base implementation only logs. A platform subclass overrides it to start the SDK login.
     */
    public void doLogin() {
        SLog.d(this.getClass().getName() + "->doLogin");
    }

    /**
     * Posts the login data as a form to the verify server off the main thread. A JSON answer with
     * code 0 is a success; any other answer, or none, is a login failure. The result comes back
     * on the main thread.
     */
    public void doLoginVerify(final Map<String, String> data) {
        // Read on the calling thread before the worker starts. A missing key gives "", which makes
        // new URL throw, and the flow ends as a login failure.
        final String verifyUrl = getPlatformSDKParams().optString("verify_url");
        new Thread() {
            @Override
            public void run() {
                JSONObject answer = null;
                try {
                    StringBuilder form = new StringBuilder();
                    for (Map.Entry<String, String> entry : data.entrySet()) {
                        // Entries with a null value are dropped, key included. For example,
                        // {uid="a b", token="x"} gives uid=a+b&token=x, in the map's iteration
                        // order.
                        if (entry.getValue() == null) continue;
                        if (form.length() > 0) form.append('&');
                        form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                                .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                    }
                    HttpURLConnection conn = (HttpURLConnection) new URL(verifyUrl).openConnection();
                    // Both waits are bounded at 5000 ms. A timeout throws, is caught, and is
                    // reported as a login failure.
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(5000);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(form.toString().getBytes("UTF-8"));
                    }
                    // Only status 200 is read. Any other status, or a body that is not JSON,
                    // leaves answer null, which counts as a failure.
                    if (conn.getResponseCode() == 200) {
                        try (InputStream in = conn.getInputStream()) {
                            ByteArrayOutputStream body = new ByteArrayOutputStream();
                            byte[] buffer = new byte[1024];
                            int len;
                            while ((len = in.read(buffer)) != -1) {
                                body.write(buffer, 0, len);
                            }
                            answer = new JSONObject(body.toString("UTF-8"));
                        }
                    }
                    conn.disconnect();
                } catch (Exception e) {
                    SLog.w("login verify failed: " + e);
                }
                // Copied to a final local so the Runnable can capture it.
                final JSONObject result = answer;
                // Both outcomes are posted through mainHandler, so onLoginVerifySuccess and
                // doLoginFailure run on the main thread.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // code must be present and equal 0. For example, {"code":0} succeeds.
                        // {"code":1}, or {} where the code reads as -1, fails.
                        if (result != null && result.optInt("code", -1) == 0) {
                            onLoginVerifySuccess(new SLoginVerify(result));
                        } else {
                            doLoginFailure(SErrorPlatform.getLoginFailure());
                        }
                    }
                });
            }
        }.start();
    }

    public void onLoginVerifySuccess(SLoginVerify loginVerify) {
        // The server's whole answer is the success payload.
        post(SDK_LOGIN_SUCCESS, loginVerify.jsonData);
    }

    protected void doLoginFailure(SError error) {
        post(SDK_LOGIN_FAILURE, error.getPropertys());
    }

    public void doAccountSwitch() {
        SLog.d(this.getClass().getName() + "->doAccountSwitch");
    }

    protected void doAccountSwitchLogoutSuccess() {
        // An account switch is reported to the game as a logout.
        post(SDK_LOGOUT_SUCCESS, null);
    }

    /**
     * The game's pay call: fills payInfo from the product data (productId, productName,
     * productDesc, productPrice, productCount, productType, coinName, coinRate) and pays the order
     * named by orderId.
     */
    public void pay(Map<String, String> product) {
        payInfo.productId = product.get("productId");
        payInfo.productName = product.get("productName");
        payInfo.productDesc = product.get("productDesc");
        payInfo.productPrice = parseFloat(product.get("productPrice"));
        // Integer fields are parsed as floats and then cast. "2.9" becomes 2, and a missing or
        // non-numeric value becomes 0.
        payInfo.productCount = (int) parseFloat(product.get("productCount"));
        payInfo.productType = (int) parseFloat(product.get("productType"));
        payInfo.coinName = product.get("coinName");
        payInfo.coinRate = (int) parseFloat(product.get("coinRate"));
        // The order is stored before doPay, so the reporters have the orderId even if the SDK
        // answers synchronously.
        payOrder = new SPayOrder(product.get("orderId"));
        doPay(payOrder);
    }

    /**
     * Never throws. null or unparseable text gives 0; for example, "abc" gives 0 and "12.5" gives
     * 12.5.
     */
    private static float parseFloat(String value) {
        try {
            return value == null ? 0 : Float.parseFloat(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    protected void doPaySuccess() {
        Map<String, String> data = new HashMap<>();
        // The orderId key is always present, with a null value when no pay has been made.
        data.put("orderId", payOrder != null ? payOrder.orderId : null);
        post(SDK_PAY_SUCCESS, data);
    }

    protected void doPayFailure(SError error) {
        // orderId is added to the error's own map, so the payload holds code, msg and orderId.
        Map<String, String> data = error.getPropertys();
        data.put("orderId", payOrder != null ? payOrder.orderId : null);
        post(SDK_PAY_FAILURE, data);
    }

    /**
     * Every field is replaced. A key absent from the map clears that field to null or 0 instead of
     * keeping its old value.
     */
    public void setRoleInfo(Map<String, String> map) {
        roleInfo.roleId = map.get("roleId");
        roleInfo.roleName = map.get("roleName");
        roleInfo.zoneId = map.get("zoneId");
        roleInfo.zoneName = map.get("zoneName");
        roleInfo.partyName = map.get("partyName");
        roleInfo.roleLevel = (int) parseFloat(map.get("roleLevel"));
        roleInfo.roleVipLevel = (int) parseFloat(map.get("roleVipLevel"));
        roleInfo.balance = (int) parseFloat(map.get("balance"));
    }

    public void onRoleLevelUpgrade(int upLevel) {
        roleInfo.roleLevel = upLevel;
    }

    public void onRoleNameUpdate(String newRoleName) {
        roleInfo.roleName = newRoleName;
    }

    /** The game's anti-addiction query. */
    public void queryAntiAddiction() {
        doPlatformAntiAddiction();
    }

    protected void doPlatformAntiAddiction() {
        // The base class answers every query at once with state 0. A platform with its own check
        // overrides this.
        doAntiAddictionQuerySuccess(0);
    }

    protected void doAntiAddictionQuerySuccess(int state) {
        post(SDK_ANTI_ADDICTION, state);
    }

    public void doExit() {
        SLog.d(this.getClass().getName() + "->doExit");
    }

    protected void doPlatformExit() {
        // A platform exit and a game exit go out under separate keys, so the game can tell which
        // side ended it.
        post(SDK_PLATFORM_EXIT, null);
    }

    protected void doGameExit() {
        post(SDK_GAME_EXIT, null);
    }

    public String getPlatformKey() {
        // Gives "" when the SDK params have no channel_key.
        return getPlatformSDKParams().optString("channel_key");
    }

    protected JSONObject getPlatformSDKParams() {
        // Asks SDataCenter on every call. Once the config is loaded, only the cached object is
        // read.
        return SDataCenter.getInstance().getSDKParams(getActivity());
    }

    public String getPlatformSDKVersion() {
        // The base class reports no version; a subclass overrides this.
        return "";
    }
}
