/*
 * The start command's host: launches TipsActivity as Android would, presses its start view, and
 * follows the started activities to SplashActivity and TerransForce, with the app's log on the
 * console and the server stand-ins of stubs/servers up. Run by the README's start command; not
 * part of the test run. For the tests, idleUntil waits on work off the main thread and logged
 * tells whether a line under a log tag holds a text.
 */
package org.cocos2dx.TerransForce;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import servers.DeviceCollectorServer;
import servers.LoginVerifyServer;

@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    public static Activity start() {
        ShadowLog.stream = System.out;
        LoginVerifyServer.start();
        DeviceCollectorServer.start();
        Activity tips = Robolectric.buildActivity(TipsActivity.class).setup().get();
        System.out.println("started " + tips.getClass().getSimpleName());
        tips.findViewById(R.id.btn_start).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Activity current = tips;
        Intent next;
        while ((next = shadowOf(current).getNextStartedActivity()) != null) {
            Class<? extends Activity> type = activityClass(next);
            current = Robolectric.buildActivity(type, next).setup().get();
            System.out.println("started " + type.getSimpleName());
            shadowOf(Looper.getMainLooper()).idle();
        }
        return current;
    }

    /** Runs the main looper's due work every 10 ms until done holds or millis have passed. */
    public static void idleUntil(long millis, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end && !done.getAsBoolean()) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    public static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) return true;
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void launch() {
        start();
    }
}
