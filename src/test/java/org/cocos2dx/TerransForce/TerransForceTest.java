/*
 * Runs the game's launch path and the TerransForce activity under Robolectric. The tests check
 * what reaches the screen, the plugins, the SDK's log, alarms, notifications and the engine's obb
 * state. Most tests get the game activity from AppLauncher.start, which walks from TipsActivity
 * through SplashActivity; some build a single activity by hand to reach an early branch. Static
 * helpers such as pushMessage, disableDeviceSleep and setScreenOrientation act on the running
 * game, so they are called only after start. Work the game posts to the main thread is run with
 * shadowOf(Looper.getMainLooper()).idle() before results are checked.
 */
package org.cocos2dx.TerransForce;

import static org.cocos2dx.TerransForce.AppLauncher.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.mirabex.core.notification.SNotificationCenter;
import com.mirabex.core.plugin.SPluginManager;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TerransForceTest {

    @Before
    public void freshFramework() {
        // The plugin manager, the notification center and the engine's obb state live as long as
        // the process.
        SPluginManager.getInstance().unLoadAllPlugins();
        SNotificationCenter.getInstance().clear();
        // An empty state means there is no download result yet, so values left by an earlier test
        // cannot satisfy the obb asserts.
        Cocos2dxHelper.setGooGleObbState("");
    }

    @Test
    public void startRunsOnCreateToItsEnd() {
        TerransForce game = (TerransForce) AppLauncher.start();
        // These log lines show that onCreate ran through protection init, track plugin init, the
        // SDK init post and the keyboard helper.
        assertTrue(logged("mirabex", "HTProtect init : code = 200"));
        ViewGroup content = game.findViewById(android.R.id.content);
        // There are three views: a layout holding the GL surface view, then two image views.
        assertEquals(3, content.getChildCount());
        assertTrue(((ViewGroup) content.getChildAt(0)).getChildAt(0) instanceof Cocos2dxGLSurfaceView);
        assertTrue(content.getChildAt(1) instanceof ImageView);
        assertTrue(content.getChildAt(2) instanceof ImageView);
        assertTrue(logged("mirabex", "STrackWrapper->init"));
        assertTrue(logged("mirabex", "post SDK_INIT_REQUEST_SUCCESS"));
        assertTrue(logged("KeyboardHeight", "assistActivity TerransForce"));
    }

    @Test
    public void backKeyOnTipsAlsoLeadsToSplash() {
        Activity tips = Robolectric.buildActivity(TipsActivity.class).setup().get();
        // TipsActivity sets landscape itself, before any intent arrives.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, tips.getRequestedOrientation());
        tips.onBackPressed();
        // The next activity starts after a delay, so 200 ms of main-looper time is run first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = shadowOf(tips).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(tips.isFinishing());
    }

    @Test
    public void startFromIconWhenNotTaskRootReturnsEarly() {
        ActivityController<TerransForce> controller = Robolectric.buildActivity(TerransForce.class);
        // This is set before setup, so onCreate sees a game that is not the task root.
        shadowOf(controller.get()).setIsTaskRoot(false);
        TerransForce game = controller.setup().get();
        ViewGroup content = game.findViewById(android.R.id.content);
        // onCreate returns before it adds the game views or runs the platform init.
        assertEquals(1, content.getChildCount());
        assertFalse(logged("mirabex", "SPlatformWrapper->init"));
    }

    @Test
    public void lifecycleReachesEveryPluginAndTheSdk() {
        TerransForce game = (TerransForce) AppLauncher.start();
        ShadowLog.clear();
        game.onWindowFocusChanged(true);
        game.onPause();
        // Activity callbacks go to every plugin and on to the SDK, which logs them under "SYSDK".
        assertTrue(logged("mirabex", "STrackWrapper->onWindowFocusChanged"));
        assertTrue(logged("mirabex", "SPlatformWrapper->onPause"));
        assertTrue(logged("SYSDK", "onWindowFocusChanged true"));
        assertTrue(logged("SYSDK", "onPause"));
    }

    @Test
    public void backKeyAsksTheSdkToExitAndItsAnswerComesBack() {
        TerransForce game = (TerransForce) AppLauncher.start();
        final List<String> exits = new ArrayList<>();
        SNotificationCenter.getInstance().add("SDK_GAME_EXIT", n -> exits.add(n.key));
        // The back key is consumed and, through the SDK's exit answer, posts SDK_GAME_EXIT once
        // without finishing the activity.
        assertTrue(game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, exits.size());
        assertFalse(game.isFinishing());
    }

    @Test
    public void oneShotAlarmShowsANotificationThatOpensTheGame() {
        AppLauncher.start();
        Context app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        long before = System.currentTimeMillis();
        // A last argument of 1 gives a one-shot RTC alarm; the delay is in seconds, so 60 becomes
        // at least 60000 ms after now.
        TerransForce.pushMessage("Energy is full", 60, 1);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC, alarm.type);
        assertEquals(0, alarm.interval);
        assertTrue(alarm.triggerAtTime >= before + 60000L);

        // Firing the alarm and running the main looper shows the notification, and tapping it
        // opens TipsActivity rather than the game.
        alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Energy is full", shadowOf(shown).getContentText());
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(TipsActivity.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void repeatedMessageRepeatsEveryMarkSeconds() {
        AppLauncher.start();
        Context app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // With 3 as the last argument the alarm repeats, and its interval is the delay converted
        // to milliseconds.
        TerransForce.pushMessage("Daily reward", 30, 3);
        TerransForce.pushMessage("Energy is full", 60, 1);
        assertEquals(2, alarms.getScheduledAlarms().size());
        // The next alarm is the 30 s one, because it fires first.
        assertEquals(30000L, alarms.peekNextScheduledAlarm().interval);
    }

    @Test
    public void updateLibraryOnSharedStorageIsNotTaken() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Places a library file on shared storage under this path.
        File shared = new File(Environment.getExternalStorageDirectory(),
                "playmore/" + app.getPackageName() + "/TFDebug/libTerransForceUpdate.so");
        shared.getParentFile().mkdirs();
        Files.write(shared.toPath(), new byte[]{1});
        AppLauncher.start();
        // Start must not copy that file into the app's private libs directory.
        assertFalse(new File(app.getDir("libs", 0), "libTerransForceUpdate.so").exists());
    }

    @Test
    public void deviceSleepOrientationAndScreenshot() throws Exception {
        TerransForce game = (TerransForce) AppLauncher.start();
        // Keep-screen-on is applied through the main thread, so the looper runs before each check.
        TerransForce.disableDeviceSleep(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(game.getWindow().getDecorView().getKeepScreenOn());
        TerransForce.disableDeviceSleep(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(game.getWindow().getDecorView().getKeepScreenOn());

        TerransForce.setScreenOrientation(1);
        // 1 asks for portrait and 0 for sensor landscape.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, game.getRequestedOrientation());
        TerransForce.setScreenOrientation(0);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, game.getRequestedOrientation());

        File folder = new File(game.getCacheDir(), "shots");
        Bitmap bmp = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // saveBitmap writes into the not-yet-existing folder and returns the written file.
        File shot = TerransForce.saveBitmap(bmp, folder.getPath(), "shot.jpg");
        assertEquals(new File(folder, "shot.jpg"), shot);
        assertTrue(Files.size(shot.toPath()) > 0);
    }

    @Test
    public void obbCompletedAndFailedStatesReachTheEngine() {
        TerransForce game = (TerransForce) AppLauncher.start();
        // Records the engine's reset counter as a baseline, since start may already have changed
        // it.
        int resets = Cocos2dxHelper.getGoogleObbFileResets();
        game.onDownloadStateChanged(IDownloaderClient.STATE_COMPLETED);
        // Completion sets the state to "0" and resets the engine's obb files once.
        assertEquals("0", Cocos2dxHelper.getGooGleObbState());
        assertEquals(resets + 1, Cocos2dxHelper.getGoogleObbFileResets());
        assertTrue(logged("[ixbetra]TerransForce", "<Google Obb State>  Download finished"));

        game.onDownloadStateChanged(IDownloaderClient.STATE_FAILED_FETCHING_URL);
        // A failure sets "-1", and a plain downloading state leaves both the state and the reset
        // count alone.
        assertEquals("-1", Cocos2dxHelper.getGooGleObbState());
        game.onDownloadStateChanged(IDownloaderClient.STATE_DOWNLOADING);
        assertEquals("-1", Cocos2dxHelper.getGooGleObbState());
        assertEquals(resets + 1, Cocos2dxHelper.getGoogleObbFileResets());

        // DownloadProgressInfo takes total, progress, time remaining and speed; the engine
        // receives progress first, then total, time and speed, with %f giving "1.500000".
        game.onDownloadProgress(new DownloadProgressInfo(2000, 500, 30, 1.5f));
        assertEquals(String.format("%d,%d,%d,%f", 500, 2000, 30, 1.5), Cocos2dxHelper.getGooGleObbState());
    }

    @Test
    public void serviceConnectionHandsTheClientToTheService() throws Exception {
        TerransForce game = (TerransForce) AppLauncher.start();
        // The download check that makes the client's stub; nothing in the game calls it yet.
        Method check = TerransForce.class.getDeclaredMethod("checkGoogleObbIsReady");
        check.setAccessible(true);
        // Running the check and then resuming leaves the obb state at "-1".
        check.invoke(game);
        game.onResume();
        assertEquals("-1", Cocos2dxHelper.getGooGleObbState());

        final List<Message> received = new ArrayList<>();
        Messenger service = new Messenger(new android.os.Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The looper recycles each message after handleMessage, so a copy is kept.
                received.add(Message.obtain(msg));
            }
        });
        game.onServiceConnected(service);
        shadowOf(Looper.getMainLooper()).idle();
        // Connecting sends three messages to the service; the second asks for client updates and
        // carries a replyTo messenger, and the third continues the download.
        assertEquals(3, received.size());
        assertEquals(DownloaderServiceMarshaller.MSG_REQUEST_CLIENT_UPDATE, received.get(1).what);
        assertNotNull(received.get(1).replyTo);
        assertEquals(DownloaderServiceMarshaller.MSG_REQUEST_CONTINUE_DOWNLOAD, received.get(2).what);
    }
}
