/*
 * Drives the singleton SPluginManager and SNotificationCenter, first through the app's start and
 * then through test plugins added by hand. Results are read from the "mirabex" log, the analytics
 * SDK and the manager's lookup methods. Both singletons outlive each test, so freshFramework
 * empties them first and every test builds its own plugin set. Plugins are found by exact class,
 * by assignable class, by class name or by the tag getTag returns. Lifecycle calls fan out to the
 * plugins in the order they were added, and the ad plugin's init waits for an
 * SDK_INIT_REQUEST_SUCCESS post.
 */
package com.mirabex.core.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.mirabex.core.notification.SNotificationCenter;
import com.mirabex.core.plugin.ad.SBasePluginAd;
import com.mirabex.core.plugin.track.SBasePluginTrack;
import com.mirabex.plugin.platform.SPlatformWrapper;
import com.mirabex.plugin.track.STrackWrapper;
import com.s.plugin.platform.SPlatformApplication;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;
import org.cocos2dx.TerransForce.AppLauncher;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SPluginManagerTest {

    /**
     * A concrete ad plugin; a second instance of it counts as a duplicate, which the add test
     * relies on.
     */
    public static class Ad extends SBasePluginAd {
    }

    /**
     * A subclass of Ad and so a distinct exact class, which lets the manager accept it next to Ad.
     */
    public static class SubAd extends Ad {
    }

    /**
     * A plain plugin under the platform tag; unlike the ad plugin, its init runs at once in the
     * init test.
     */
    public static class Platform extends SPlugin {
        @Override
        public int getTag() {
            return PLUGIN_PLATFORM;
        }
    }

    /**
     * The same manager object serves every test, which is why freshFramework resets it.
     */
    private final SPluginManager manager = SPluginManager.getInstance();

    @Before
    public void freshFramework() {
        manager.unLoadAllPlugins();
        SNotificationCenter.getInstance().clear();
    }

    /**
     * Returns log messages under the framework's tag, oldest first; tests clear ShadowLog right
     * before the calls they count.
     */
    private static List<String> frameworkLog() {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("mirabex")) lines.add(item.msg);
        return lines;
    }

    @Test
    public void appStartLoadsTrackAndPlatformOnceAndSkipsAbsentWrappers() {
        AppLauncher.start();
        assertTrue(RuntimeEnvironment.getApplication() instanceof SPlatformApplication);
        assertTrue(manager.getPlugin(STrackWrapper.class) instanceof STrackWrapper);
        assertTrue(manager.getPluginByTag(SPlugin.PLUGIN_PLATFORM) instanceof SPlatformWrapper);
        assertNull(manager.getPluginByClass(SBasePluginAd.class));
        assertNull(manager.getPluginByTag(SPlugin.PLUGIN_SHARE));

        // Loading again after start must not add duplicates: with only the track and platform
        // plugins loaded, onStop then logs exactly two lines, one per plugin.
        manager.loadAllPlugins();
        ShadowLog.clear();
        manager.onStop();
        assertEquals(2, frameworkLog().size());
    }

    @Test
    public void trackCallsReachTheAnalyticsSdk() throws Exception {
        AppLauncher.start();
        SBasePluginTrack track = (SBasePluginTrack) manager.getPluginByTag(SPlugin.PLUGIN_TRACK);
        // The same app and name return the instance the track plugin writes to, so its recorded
        // events and properties show what the plugin passed on.
        ThinkingAnalyticsSDK sdk = ThinkingAnalyticsSDK.sharedInstance(RuntimeEnvironment.getApplication(), "terransforce-track", null);
        // This is counted first because start may already have tracked events; only events after
        // this index are checked.
        int before = sdk.getTrackedEvents().size();

        track.login("player-7");
        assertEquals("player-7", sdk.getLoginId());
        track.enterGame("s3");
        track.userSet(new JSONObject().put("level", 12));
        assertEquals("s3", sdk.getUserProperties().get("server"));
        assertEquals(12, sdk.getUserProperties().get("level"));

        JSONObject props = new JSONObject().put("gold", 5);
        Date time = new Date(1000L);
        TimeZone zone = TimeZone.getTimeZone("GMT+03:00");
        track.track("a");
        track.track("b", props);
        track.track("c", props, time);
        track.track("d", props, time, zone);
        // login and userSet add no events, so the five events are enter_game followed by "a" to
        // "d" in call order.
        List<JSONObject> events = sdk.getTrackedEvents().subList(before, sdk.getTrackedEvents().size());
        assertEquals(5, events.size());
        assertEquals("enter_game", events.get(0).get("#event_name"));
        assertEquals("player-7", events.get(1).get("#account_id"));
        assertEquals(5, events.get(2).getJSONObject("properties").get("gold"));
        // Index 3 is "c", whose Date(1000L) arrives as epoch milliseconds.
        assertEquals(1000L, events.get(3).get("#time"));
        // Index 4 is "d"; GMT+03:00 has a raw offset of 10800000 ms.
        assertEquals(zone.getRawOffset(), events.get(4).get("#zone_offset"));

        assertEquals(sdk.getDistinctId(), track.getDistinctID());
        assertEquals("org.cocos2dx.TerransForce", track.getPresetProperties().get("#bundle_id"));
        track.logout();
        assertNull(sdk.getLoginId());
    }

    @Test
    public void addRefusesTheSameExactClassButTakesASubclass() {
        Ad ad = new Ad();
        assertTrue(manager.add(ad));
        // A second object of the exact class Ad is refused, and so are adding Ad by class and
        // adding a null plugin.
        assertFalse(manager.add(new Ad()));
        assertFalse(manager.add(Ad.class));
        assertFalse(manager.add((SPlugin) null));
        // A class that is not a plugin is refused as well.
        assertFalse(manager.add(String.class));
        // SubAd is a distinct exact class, so the manager builds one instance of it and keeps it.
        assertTrue(manager.add(SubAd.class));

        assertSame(ad, manager.getPlugin(Ad.class));
        // With both Ad and SubAd loaded, the lookups by base class and by the ads tag return the
        // one added first, the Ad instance.
        assertSame(ad, manager.getPluginByClass(SBasePluginAd.class));
        assertSame(ad, manager.getPluginByTag(SPlugin.PLUGIN_ADS));
        // Lookup by class name finds the instance the manager built from SubAd.class.
        assertTrue(manager.getPlugin(SubAd.class.getName()) instanceof SubAd);
    }

    @Test
    public void initWaitsForTheSdkInitPostBeforeTheAdPlugin() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        Ad ad = new Ad();
        Platform platform = new Platform();
        manager.add(ad);
        manager.add(platform);
        // The platform plugin receives the activity right away, while the ad plugin receives none
        // yet.
        manager.init(activity);
        assertSame(activity, platform.getActivity());
        assertNull(ad.getActivity());

        ShadowLog.clear();
        // Only this post lets the ad plugin's init run, and that init logs exactly one line.
        SNotificationCenter.getInstance().post("SDK_INIT_REQUEST_SUCCESS");
        assertSame(activity, ad.getActivity());
        assertEquals(List.of(Ad.class.getName() + "->init"), frameworkLog());

        ad.showRewardedVideoAd("daily");
        // The index is 1 because the init line sits at index 0.
        assertTrue(frameworkLog().get(1).endsWith("->ad showRewardedVideoAd placementName=daily"));
    }

    @Test
    public void everyLifecycleCallReachesEachPluginInOrderAndReleaseKeepsThem() {
        manager.add(new Ad());
        manager.add(new Platform());
        ShadowLog.clear();
        // Each call reaches Ad and then Platform before the next call starts, so the log
        // alternates plugin by plugin, hook by hook.
        manager.onCreate(null);
        manager.onStart();
        manager.onRestart();
        manager.onResume();
        manager.onPause();
        manager.onStop();
        manager.onDestroy();
        manager.onNewIntent(new Intent());
        manager.onActivityResult(1, Activity.RESULT_OK, null);
        manager.onConfigurationChanged(new Configuration());
        manager.onWindowFocusChanged(true);
        manager.onSaveInstanceState(new Bundle());
        manager.onRestoreInstanceState(new Bundle());
        manager.onBackPressed();
        manager.onRequestPermissionsResult(1, new String[0], new int[0]);
        manager.release();

        List<String> expected = new ArrayList<>();
        for (String hook : new String[]{"onCreate", "onStart", "onRestart", "onResume", "onPause", "onStop",
                "onDestroy", "onNewIntent", "onActivityResult", "onConfigurationChanged", "onWindowFocusChanged",
                "onSaveInstanceState", "onRestoreInstanceState", "onBackPressed", "onRequestPermissionsResult", "release"}) {
            expected.add(Ad.class.getName() + "->" + hook);
            expected.add(Platform.class.getName() + "->" + hook);
        }
        assertEquals(expected, frameworkLog());
        // release leaves the plugins loaded and still reachable by class.
        assertTrue(manager.getPlugin(Platform.class) instanceof Platform);
    }

    @Test
    public void notificationCenterReplacesOnAddAndForgetsOnRemoveAndClear() {
        SNotificationCenter center = SNotificationCenter.getInstance();
        List<Object> received = new ArrayList<>();
        center.add("k", n -> received.add("first listener"));
        // A second add for the same key replaces the first listener, so "first listener" is never
        // recorded.
        center.add("k", n -> received.add(n.userObject));
        center.post("k", "payload");
        // Posting a key that has no listener does nothing and does not throw.
        center.post("nobody");
        assertEquals(List.of("payload"), received);
        assertTrue(center.has("k"));

        center.remove("k");
        assertFalse(center.has("k"));
        // After remove the post reaches no listener, so the list stays at one entry.
        center.post("k", "late");
        assertEquals(1, received.size());

        center.add("a", n -> { });
        center.add("b", n -> { });
        // clear drops every key at once.
        center.clear();
        assertFalse(center.has("a") || center.has("b"));
    }
}
