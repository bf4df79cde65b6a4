/*
 * Starts the app under Robolectric through AppLauncher.start and checks three behaviours of the
 * Ixbetra collector. It should store COLLECT_INFO as "TRUE" in the ixbetra_storage preferences
 * with no refused send. It should resend a refused record exactly three times. getMachineOnlyID
 * should return the same 32-character uppercase hex string on repeated calls. Refused sends are
 * counted from Robolectric's captured log.
 */
package org.ixbetra.SDK;

import static org.cocos2dx.TerransForce.AppLauncher.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.mirabex.core.notification.SNotificationCenter;
import com.mirabex.core.plugin.SPluginManager;

import org.cocos2dx.TerransForce.AppLauncher;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class IxbetraCollectorTest {

    /**
     * Clearing both singletons before each test keeps plugins and notification observers left by
     * an earlier test's start out of this one.
     */
    @Before
    public void clearSingletons() {
        SPluginManager.getInstance().unLoadAllPlugins();
        SNotificationCenter.getInstance().clear();
    }

    /**
     * Each log entry under the "[IxbetraSDK]" tag whose message is exactly "ResponseCode:400"
     * counts as one refused send.
     */
    private static int refusals() {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("[IxbetraSDK]")) {
            if (item.msg.equals("ResponseCode:400")) count++;
        }
        return count;
    }

    @Test
    public void collectionFromTheStartReachesTheServerAndStoresTheFlag() throws InterruptedException {
        SharedPreferences storage = AppLauncher.start()
                .getSharedPreferences("ixbetra_storage", Context.MODE_PRIVATE);
        idleUntil(10000, () -> storage.contains("COLLECT_INFO"));
        assertEquals("TRUE", storage.getString("COLLECT_INFO", null));
        assertEquals(0, refusals());
    }

    @Test
    public void refusedRecordIsSentAgainThreeTimesThenNoMore() throws InterruptedException {
        // The test expects every send to be refused with this model, so one first send plus three
        // resends gives 4.
        ShadowBuild.setModel("Pixel,8");
        AppLauncher.start();
        idleUntil(20000, () -> refusals() == 4);
        // The condition is never true, so this wait runs to its 4000 limit, which gives a fifth
        // send time to appear before the count is checked again.
        idleUntil(4000, () -> false);
        assertEquals(4, refusals());
    }

    @Test
    public void machineIdIsStableUppercaseMd5() {
        AppLauncher.start();
        String id = IxbetraCollector.getMachineOnlyID();
        assertTrue(id, id.matches("[0-9A-F]{32}"));
        assertEquals(id, IxbetraCollector.getMachineOnlyID());
    }
}
