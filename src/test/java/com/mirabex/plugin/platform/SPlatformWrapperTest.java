/*
 * Starts the app with listeners on the platform's result keys. It then drives SPlatformWrapper and
 * the SYSDKPlatform SDK it wraps through login, server switch, logout, init failure, role updates,
 * pay and SDK screens. SYSDKPlatform's answer feeds the SDK a result code and data, and the
 * wrapper turns that into notification posts, which the listeners store in posts. Login is
 * verified off the main thread, so the tests wait for its posts through await, which pumps the
 * main looper.
 */
package com.mirabex.plugin.platform;

import static com.mirabex.plugin.platform.base.SBasePlatform.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.cocos2dx.TerransForce.AppLauncher.logged;
import static org.junit.Assert.assertTrue;

import com.mirabex.core.notification.SNotificationCenter;
import com.mirabex.core.plugin.SPlugin;
import com.mirabex.core.plugin.SPluginManager;
import com.mirabex.plugin.platform.entity.SLoginVerify;
import com.sy.framework.platform.SYSDKPlatform;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.TerransForce.AppLauncher;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SPlatformWrapperTest {

    /**
     * Holds the last userObject posted for each watched key; await removes the entry, so the next
     * wait needs a new post.
     */
    private final Map<String, Object> posts = new HashMap<>();
    private SPlatformWrapper platform;

    @Before
    public void startApp() {
        SPluginManager.getInstance().unLoadAllPlugins();
        SNotificationCenter.getInstance().clear();
        // The listeners are added before AppLauncher.start so that posts made during start, such
        // as an init failure, are caught.
        for (String key : new String[]{SDK_INIT_FAILURE, SDK_LOGIN_SUCCESS, SDK_LOGIN_FAILURE,
                SDK_LOGOUT_SUCCESS, SDK_PAY_FAILURE, SDK_ANTI_ADDICTION, SDK_PLATFORM_EXIT}) {
            SNotificationCenter.getInstance().add(key, n -> posts.put(n.key, n.userObject));
        }
        AppLauncher.start();
        platform = (SPlatformWrapper) SPluginManager.getInstance().getPluginByTag(SPlugin.PLUGIN_PLATFORM);
    }

    private Object await(String key) throws InterruptedException {
        // Runs the main looper every 10 ms for up to 5 s until the key appears; on timeout the
        // removal returns null, and the cast or assert in the test then fails.
        AppLauncher.idleUntil(5000, () -> posts.containsKey(key));
        return posts.remove(key);
    }

    private static Map<String, String> map(String... pairs) {
        Map<String, String> map = new HashMap<>();
        // Takes key and value pairs; an odd count throws ArrayIndexOutOfBoundsException on the
        // last key.
        for (int i = 0; i < pairs.length; i += 2) map.put(pairs[i], pairs[i + 1]);
        return map;
    }

    @Test
    public void loginIsVerifiedAndItsPfkeyUsedUntilLogout() throws Exception {
        // Before login the platform key is the channel's own key, "yougu".
        assertEquals("yougu", platform.getPlatformKey());
        platform.doLogin();
        JSONObject verified = (JSONObject) await(SDK_LOGIN_SUCCESS);
        assertEquals(platform.loginResult.get("userId"), verified.getString("uid"));
        // A verified login sets the key to "pf_" plus the package name.
        assertEquals("pf_org.cocos2dx.TerransForce", platform.getPlatformKey());

        platform.switchServer("s2");
        // Switching server posts a new login success that carries the server as sVersion.
        assertEquals("s2", ((JSONObject) await(SDK_LOGIN_SUCCESS)).getString("sVersion"));

        platform.doAccountSwitch();
        assertTrue(posts.containsKey(SDK_LOGOUT_SUCCESS));
        // Switching account posts a logout at once and restores the channel key; the next login
        // has no sVersion, so the server choice is dropped.
        assertEquals("yougu", platform.getPlatformKey());
        platform.doLogin();
        assertFalse(((JSONObject) await(SDK_LOGIN_SUCCESS)).has("sVersion"));
    }

    @Test
    public void loginAfterAFailedInitInitsAgainAndGoesOnToLogIn() throws Exception {
        // This answer makes init fail and post code "1" synchronously, so posts is read without
        // waiting.
        SYSDKPlatform.getInstance().answer(2, map());
        assertEquals("1", ((Map<?, ?>) posts.get(SDK_INIT_FAILURE)).get("code"));
        platform.doLogin();
        // doLogin after the failed init still ends in a login success.
        assertTrue(await(SDK_LOGIN_SUCCESS) instanceof JSONObject);
    }

    @Test
    public void refusedVerifyFailsLoginAndNoPfkeyKeepsTheChannelKey() throws Exception {
        SYSDKPlatform.getInstance().answer(3, map("userId", "u1", "platformUserId", "p1", "platformId", "tf"));
        // Verification of these ids is refused, which gives a login failure with code "2".
        assertEquals("2", ((Map<?, ?>) await(SDK_LOGIN_FAILURE)).get("code"));
        // A verify answer without a pfkey leaves the channel key in place.
        platform.onLoginVerifySuccess(new SLoginVerify(new JSONObject()));
        assertEquals("yougu", platform.getPlatformKey());
    }

    @Test
    public void roleAndPayReachTheSdkAndItsAnswersReachTheGame() {
        platform.setRoleInfo(map("roleId", "r1", "roleName", "Ann", "roleLevel", "3"));
        platform.onRoleLevelUpgrade(4);
        platform.onRoleNameUpdate("Bea");
        // The level and name updates reach the SDK's role info before pay is called.
        assertEquals("4", SYSDKPlatform.getInstance().getRoleInfo().get("roleLevel"));
        platform.pay(map("orderId", "o7", "productId", "gem60", "productPrice", "6"));
        // pay passes the order id as extendInfo, together with the current role name.
        assertTrue(logged("SYSDK", "extendInfo=o7"));
        assertTrue(logged("SYSDK", "roleName=Bea"));
        Map<?, ?> failure = (Map<?, ?>) posts.get(SDK_PAY_FAILURE);
        // The SDK's pay answer comes back as a failure post with code "3" and the order id.
        assertEquals("3", failure.get("code"));
        assertEquals("o7", failure.get("orderId"));

        platform.queryAntiAddiction();
        assertEquals(2, posts.get(SDK_ANTI_ADDICTION));
        SYSDKPlatform.getInstance().answer(9, map());
        assertTrue(posts.containsKey(SDK_PLATFORM_EXIT));
        platform.doShowCloseAccount();
        platform.doShowDiscountGift(3);
        platform.doShowSuperStore(5);
        assertTrue(logged("SYSDK", "doShowCloseAccount"));
        assertTrue(logged("SYSDK", "doShowDiscountGift 3"));
        assertTrue(logged("SYSDK", "doShowSuperStore 5"));
    }
}
