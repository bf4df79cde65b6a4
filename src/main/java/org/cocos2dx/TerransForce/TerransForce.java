/*
 * Starts and hosts the game's main activity. Before the engine's own onCreate it loads the native
 * libraries, using an update library from app storage when one exists and the packaged one
 * otherwise. It then sets up full-screen mode, letterbox background images, the web view and the
 * push and SDK helpers. Static methods let native code control keep-screen-on, orientation and
 * local notifications, reaching the live activity through static fields that onCreate and
 * onCreateView fill. Lifecycle callbacks are forwarded to the plugin manager, and expansion-file
 * downloader callbacks report state and progress to the engine helper as strings.
 */
package org.cocos2dx.TerransForce;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Messenger;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.vending.expansion.zipfile.APKExpansionSupport;
import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.mirabex.core.common.SLog;
import com.getkeepsafe.relinker.ReLinker;
import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;
import com.google.android.vending.expansion.downloader.IStub;
import com.mirabex.core.plugin.SPluginManager;
import com.netease.htprotect.HTProtect;
import com.netease.htprotect.callback.HTPCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.cocos2dx.ObbDownlaod.ObbDownloaderService;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.KeyboardHeight;
import org.cocos2dx.plugin.PluginWrapper;
import org.ixbetra.SDK.IxbetraSDK;

public class TerransForce extends Cocos2dxActivity implements IDownloaderClient {
    private static final String TAG = "[ixbetra]"+TerransForce.class.getSimpleName();
	public static final int convert = 1000;
	private static int screenWidth;
	private static int screenHeight;
    /**
     * Set from the GL view's context in onCreateView; the static helpers that use it return early
     * while it is null.
     */
    protected static Activity mContext = null;
	public static int old_orientaion  = -1;
	/**
	 * Proxy to the downloader service, created when the service connects in onServiceConnected.
	 */
	private IDownloaderService mRemoteService = null;
	/**
	 * Created only when an expansion-file download is required; onResume connects it and onStop
	 * disconnects it whenever it is non-null.
	 */
	private IStub mDownloaderClientStub = null;
	/**
	 * Last downloader state seen by onDownloadStateChanged.
	 */
	private int mState = 0;

	/**
	 * Instance used by the static pushMessage; assigned in onCreate only after the task-root check
	 * passes.
	 */
	public static TerransForce mNotificationObj = null;
	/**
	 * Decor view whose keep-screen-on flag disableDeviceSleep toggles; onCreate starts it at
	 * false.
	 */
	private static View mView = null;
	/**
	 * When true, onCreate skips the task-root check once and then clears the flag.
	 */
	public static boolean CallFromSplash = false;

    /**
     * Exceptions thrown while loading are logged by message only, and startup continues.
     */
    public static void LoadLibs(Context context) {
        try {
            LoadTerransforeceLib(context);
        } catch(Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * The anw library is tried only below Android M, and a failure there is ignored. vlcjni is
     * loaded before jniloader, so if vlcjni fails jniloader is not attempted; either failure is
     * logged and not rethrown.
     */
    public static void LoadVlcLibs(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            try {
                System.loadLibrary("anw.21");
            } catch (Throwable t) {
                Log.d(TAG, "anw library not loaded");
            }
        }
        try {
            System.loadLibrary("vlcjni");
            System.loadLibrary("jniloader");
        } catch (UnsatisfiedLinkError ule) {
            Log.e(TAG, "Can't load vlcjni library: " + ule);
            ule.printStackTrace();
        } catch (SecurityException se) {
            Log.e(TAG, "Encountered a security issue when loading vlcjni library: " + se);
            se.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If TFDebug/libTerransForceUpdate.so exists under the files directory, its bytes are copied
     * into the private libs directory and that copy is loaded with System.load. Otherwise the
     * packaged TerransForce library is loaded through ReLinker. The video libraries are loaded
     * first on both paths, and a failed version check does not stop loading.
     */
    public static void LoadTerransforeceLib(Context context){
        try{
            Cocos2dxHelper.CheckVersion(context);
        }catch (Exception e){
            e.printStackTrace();
        }
        try{
            // The update library is taken only from the app's own storage, which no other app can write.
            String rootPath = context.getFilesDir().getAbsolutePath() +"/TFDebug/";
            File f = new File(rootPath+"libTerransForceUpdate.so");
            if(!f.exists()){
                rootPath = context.getFilesDir().getAbsolutePath();
            }

            // getDir creates the private libs directory when it does not yet exist.
            File libsDir = context.getDir("libs", Context.MODE_PRIVATE);
            File newsofile = new File(libsDir,"libTerransForceUpdate.so");
            if(f.exists())
            {
                FileInputStream inputStream = new FileInputStream(f);
                FileOutputStream outputStream = new FileOutputStream(newsofile);

                Log.v(TAG, "FileOutputStream:"+outputStream.toString() + ",soName:"+"libTerransForceUpdate.so");
                // The whole source file is read into memory and then written to the copy in a
                // single write.
                ByteArrayOutputStream outStream = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len ;
                while( (len = inputStream.read(buffer)) != -1 ){
                    outStream.write(buffer, 0, len);
                }
                byte[] data = outStream.toByteArray();
                outputStream.write(data);
                outStream.close();
                outputStream.close();
                inputStream.close();
            }
            // The copy is loaded only while the source file also exists, so a copy left in libs
            // from an earlier run is ignored once the update file is gone.
            if(newsofile.exists()&&f.exists()){
                LoadVlcLibs(context);
                System.load(newsofile.getAbsolutePath());
            }else{
                LoadVlcLibs(context);
                ReLinker.loadLibrary(context, "TerransForce");
            }

        }catch (Exception e){
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Bundle key under which SerializeMethod stores the notification message for
     * TFBroadcastReceiver.
     */
    public static final String SER_KEY = "org.cocos2dx.TerransForce.TerransForce.message";

    /**
     * Hides the status bar and lets the layout extend beneath it. The short-edges cutout mode
     * allows content to draw into display cutouts along the short edges.
     */
    public void setFullScreenByAndroidP() {
        final int flag = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN;
        getWindow().getDecorView().setSystemUiVisibility(flag);
        final WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
    }
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so the native libraries are present before the base engine
        // activity starts.
        LoadLibs(this);
        super.onCreate(savedInstanceState);

        // The cutout-mode constant exists only from API 28 (P), hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            setFullScreenByAndroidP();
        }

        try {
            // A failed init is printed and does not stop startup; the callback only logs the
            // returned code and message.
            HTProtect.init(this, "YOUR_HTPROTECT_APP_ID", new HTPCallback() {
                @Override
                public void onReceive(int i, String s) {
                    SLog.i("HTProtect init : code = " + i + "msg = " + s);
                }
            }, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // getRealSize gives the full display size, including areas covered by system bars.
        screenHeight = getScreenHeight();
        screenWidth = getScreenWidth();

        // If the activity was not opened from the splash and is not the task's root, for example a
        // launcher tap over a running task, onCreate stops after the base setup. The web view,
        // push and SDK helpers are then not initialised for that instance.
        if (!CallFromSplash && !isTaskRoot()) {
            Log.w(TAG, "[Workaround] Ignore the activity started from icon!");
            return;
        }
        else {
            CallFromSplash = false;
        }
        correctWinSize();

        mView = getWindow().getDecorView();
        mView.setKeepScreenOn(false);

        TFWebView.setActivity(this, frameLayout);

        mNotificationObj = this;
        CCPushHelper.init(this);
        HeitaoSdkManager.init(this);
        IxbetraSDK.init(this);

        KeyboardHeight.assistActivity(this);
    }

    /**
     * Flips bmp vertically (scale 1, -1) and draws the flipped image stretched into a new newWidth
     * by newHeight ARGB_8888 bitmap. correctWinSize uses it so the top bar mirrors the bottom one.
     */
    private Bitmap convert(Bitmap bmp, int newWidth, int newHeight) {
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        Bitmap output = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Matrix matrix = new Matrix();
        matrix.postScale(1.f, -1f);
        Bitmap newbmp = Bitmap.createBitmap(bmp, 0, 0, width, height, matrix, true);

        Rect src = new Rect(0, 0, newbmp.getWidth(), newbmp.getHeight());
        Rect dst = new Rect(0, 0, newWidth, newHeight);
        canvas.drawBitmap(newbmp, src, dst, null);
        return output;
    }

    /**
     * When the screen is taller than the 640 by 960 design ratio, the bars above and below the
     * game area are filled with the background image. The top bar gets a flipped copy and the
     * bottom bar gets the original.
     */
    private void correctWinSize() {
        int screenWidth;
        int screenHeight;

        WindowManager wm = this.getWindowManager();
        screenWidth = wm.getDefaultDisplay().getWidth();
        screenHeight = wm.getDefaultDisplay().getHeight();

        float designedW = 640;
        float designedH = 960;
        float designedScale = designedW/designedH;

        // Compares height/width with 640/960 ≈ 0.667. For example, 1920x1080 gives 0.5625 and no
        // bars are added, while 1440x1080 gives 0.75 and bars are added.
        float windowScale = (float)screenHeight/(float)screenWidth;
        if (windowScale > designedScale){
            // With inJustDecodeBounds false the bitmap is fully decoded, and outWidth/outHeight
            // are filled as well.
            BitmapFactory.Options outWH = new BitmapFactory.Options();
            outWH.inJustDecodeBounds = false;
            Bitmap bmp = BitmapFactory.decodeResource(getResources(),R.drawable.img_bg,outWH);

            // Height of one bar. On 1440x1080 it is (1080 - 1440*640/960)/2 = (1080 - 960)/2 = 60
            // px.
            float  rateDst = ( (float)screenHeight - (float)screenWidth * (designedW/designedH) ) * 0.5f;
            // Chooses the larger of the two ratios, so the image keeps its aspect ratio and still
            // covers both the full width and the bar height.
            float startScale = Math.max((float) screenWidth / (float) outWH.outWidth,
                    rateDst / (float) outWH.outHeight);

            // Scaled size, rounded up so that rounding never leaves a gap.
            int  rate = (int)(Math.ceil(startScale * (float) outWH.outWidth));
            int  rate2 = (int)(Math.ceil(startScale * (float) outWH.outHeight));
            int rateDstLength = (int)Math.ceil(rateDst);

            Bitmap rateMap = convert(bmp, rate, rate2);

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(screenWidth,rateDstLength);
            layoutParams.height = rate2;
            layoutParams.width = rate;
            // The top margin is rateDstLength - rate2, so the image's bottom edge lands on the
            // lower edge of the top bar. When the image is taller than the bar, its excess sits
            // above the screen.
            layoutParams.setMargins(0,rateDstLength - rate2, 0, 0);

            ImageView img = new ImageView(this);
            img.setImageBitmap(rateMap);
            addContentView(img,layoutParams);

            ImageView img2 = new ImageView(this);
            FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(screenWidth,rateDstLength);
            // The bottom image starts at the top of the lower bar and runs past the bottom of the
            // screen when it is taller than the bar.
            layoutParams2.setMargins(0,screenHeight-rateDstLength, 0, 0);
            layoutParams2.height = rate2;
            layoutParams2.width = rate;
            img2.setImageResource(R.drawable.img_bg);
            addContentView(img2,layoutParams2);
        }
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        try {
            if (mGLContextAttrs[3] > 0) {
                glSurfaceView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
            }
            Cocos2dxEGLConfigChooser chooser = new Cocos2dxEGLConfigChooser(mGLContextAttrs);
            glSurfaceView.setEGLConfigChooser(chooser);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Stores the activity for the static helpers and hands the view to the plugin wrapper.
        mContext = (Activity)glSurfaceView.getContext();
        PluginWrapper.init(this);
        PluginWrapper.setGLSurfaceView(glSurfaceView);
        return glSurfaceView;
    }

    /**
     * Does nothing; no rotation setting is changed from here.
     */
    public static void enableScreenAutoRotate(boolean b) {
    }

    /**
     * Changes the flag on the UI thread through runOnUiThread. It returns silently until both
     * mView and mContext have been set.
     */
    public static void disableDeviceSleep( boolean b ) {
        if (null == mView || null == mContext) return;

        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mView.setKeepScreenOn(b);
            }
        });
    }

    /**
     * The angle is truncated to int: 0 selects sensor landscape and 1 selects portrait. Any other
     * value leaves the orientation unchanged.
     */
    public static void setScreenOrientation(float angle) {
        if (null == mContext) return;
        switch ((int)angle) {
            case 0:
                mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                break;
            case 1:
                mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
        }
    }

    /**
     * Schedules a wall-clock alarm that broadcasts the message to TFBroadcastReceiver after
     * getMark() seconds. A repeat count above 1 makes the alarm repeat at that same interval. For
     * example, mark 60 with repeat 3 fires after 60 s and then every 60 s. RTC alarms do not wake
     * a sleeping device.
     */
    public void SerializeMethod(TFNotificationMessage pushMessage){
        AlarmManager am = (AlarmManager)getSystemService(ALARM_SERVICE);
        Intent intent = new Intent(this, TFBroadcastReceiver.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(SER_KEY,pushMessage);
        intent.putExtras(bundle);
        // Each message text has its own alarm; scheduling the same text again replaces it.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, pushMessage.getMessage().hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        // Converts seconds to milliseconds using a long multiplier, so large mark values do not
        // overflow int.
        long triggerTime = System.currentTimeMillis() + pushMessage.getMark() * 1000L;
        if (pushMessage.getRepeatTimes() <= 1){
            Log.v("MyService","alarmManager ");
            am.set(AlarmManager.RTC, triggerTime, pendingIntent);
        }
        else{
            Log.v("MyService","alarmManager repeat");
            am.setRepeating(AlarmManager.RTC,triggerTime, pushMessage.getMark() * 1000L,pendingIntent);
        }
    }

    /**
     * Called from native code. It builds the message and schedules it through the instance stored
     * in mNotificationObj; the repeat value is also used as the id.
     */
    public static void pushMessage(String message, int mark,int repeat) {
        System.out.println("TFNotification.passFromJni()" + mark);
        TFNotificationMessage pushMessage = new  TFNotificationMessage();
        pushMessage.setMessage(message);
        pushMessage.setMark(mark);
        pushMessage.setId(repeat);
        pushMessage.setRepeatTimes(repeat);
        mNotificationObj.SerializeMethod(pushMessage);
    }

    /**
     * Only prints a log line.
     */
    public static void removeNotification() {
        System.out.println("TFNotification.removeNotification()");
    }

    @Override
    protected void onPause() {
        super.onPause();
        SPluginManager.getInstance().onPause();
    }

    /**
     * Reconnects the downloader stub, when one exists, so state and progress callbacks arrive
     * again; onStop disconnects it.
     */
    @Override
    protected void onResume() {
        try{
            if (mDownloaderClientStub != null) {
                mDownloaderClientStub.connect(this);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        super.onResume();
        SPluginManager.getInstance().onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        SPluginManager.getInstance().onStart();
    }

    @Override
    protected void onStop() {
        try{
            if (mDownloaderClientStub != null) {
                mDownloaderClientStub.disconnect(this);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        super.onStop();
        SPluginManager.getInstance().onStop();
    }

    @Override
    protected void onDestroy() {
        // The web view helper is torn down before the plugins and the base activity.
        TFWebView.onDestroy();
        SPluginManager.getInstance().onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SPluginManager.getInstance().onRestart();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SPluginManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Creates only the last directory level with mkdir and writes the bitmap as JPEG at quality
     * 100. On IOException the error is printed and the File object is still returned.
     */
    public static File saveBitmap(Bitmap bmp, String path, String name) {
        File file = new File(path);
        if (!file.exists()) {
            file.mkdir();
        }
        File imageFile = new File(file, name);
        FileOutputStream os = null;

        try {
            os = new FileOutputStream(imageFile);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, os);
            os.flush();
            os.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return imageFile;
    }

    /**
     * Both size helpers read the real display size, which includes areas covered by system bars.
     */
    private int getScreenHeight() {
        Point point = new Point();
        getWindowManager().getDefaultDisplay().getRealSize(point);
        return point.y;
    }

    private int getScreenWidth() {
        Point point = new Point();
        getWindowManager().getDefaultDisplay().getRealSize(point);
        return point.x;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        SPluginManager.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        SPluginManager.getInstance().onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SPluginManager.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        SPluginManager.getInstance().onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        SPluginManager.getInstance().onBackPressed();
    }

    public static String shootImagePath = "";

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            HeitaoSdkManager.loginExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The dialog's single button dismisses it and finishes the activity.
     */
    private void showObbMissingDialog(Context context) {
        new AlertDialog.Builder(context).setMessage("程序资源文件损坏, 请删除应用重新下载").setTitle("提示")
                .setPositiveButton("关闭游戏",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface di, int i) {
                                di.dismiss();
                                TerransForce.this.finish();
                            }
                        }
                ).create().show();
    }

    /**
     * When no expansion file is found, starts the download service with a pending intent that
     * relaunches this activity with the same action and categories. The stub is created only if a
     * download is actually needed, which lets onResume connect it.
     */
    private void checkGoogleObbIsReady() {
        boolean obbExists = isGoogleObbExists();
        if (!obbExists) {
            try {
                Intent main_activity_intent = getIntent();
                Intent launchIntent = new Intent(TerransForce.this, getClass());

                // NEW_TASK with CLEAR_TOP brings the existing task forward and clears activities
                // above this one when the notification is opened.
                launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                launchIntent.setAction(main_activity_intent.getAction());
                if (main_activity_intent.getCategories() != null) {
                    for (String category : main_activity_intent.getCategories()) {
                        launchIntent.addCategory(category);
                    }
                }

                int result = DownloaderClientMarshaller.startDownloadServiceIfRequired(this,
                        PendingIntent.getActivity(TerransForce.this, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT),
                        ObbDownloaderService.class);

                if (result != DownloaderClientMarshaller.NO_DOWNLOAD_REQUIRED) {
                    mDownloaderClientStub = DownloaderClientMarshaller.CreateStub(TerransForce.this, ObbDownloaderService.class);
                }
            } catch (PackageManager.NameNotFoundException e) {
                Log.e(TAG, "Cannot find own package!");
                e.printStackTrace();
            }
        }
    }

    /**
     * Looks up the main expansion file for the current versionCode with patch version 0. Any
     * lookup error is treated as the file being missing.
     */
    private boolean isGoogleObbExists() {
        try {
            ApplicationInfo applicationInfo = getApplicationInfo();
            PackageInfo packageInfo = getPackageManager().getPackageInfo(applicationInfo.packageName, 0);
            ZipResourceFile apkExpansionFile = APKExpansionSupport.getAPKExpansionZipFile(this, packageInfo.versionCode, 0);
            return (apkExpansionFile != null);
        } catch (PackageManager.NameNotFoundException ne) {
            ne.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onServiceConnected(Messenger m) {
        try {
            mRemoteService = DownloaderServiceMarshaller.CreateProxy(m);
            mRemoteService.setDownloadFlags(IDownloaderService.FLAGS_DOWNLOAD_OVER_CELLULAR);
            mRemoteService.onClientUpdated(mDownloaderClientStub.getMessenger());
            mRemoteService.requestContinueDownload();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDownloadStateChanged(int newState) {
        try {
            setObbDownloadState(newState);

            String okStr = this.getString(Helpers.getDownloaderStringResourceIDFromState(newState));
            Log.e(TAG, "<Google Obb State>  " + okStr);

            if (newState == IDownloaderClient.STATE_COMPLETED) {
                Cocos2dxHelper.setGooGleObbState("0");
                Cocos2dxHelper.resetGoogleObbFile();
            } else if (newState == IDownloaderClient.STATE_FAILED_UNLICENSED
                    || newState == IDownloaderClient.STATE_FAILED_FETCHING_URL
                    || newState == IDownloaderClient.STATE_FAILED_CANCELED
                    || newState == IDownloaderClient.STATE_FAILED) {
                Cocos2dxHelper.setGooGleObbState("-1");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setObbDownloadState(int newState) {
        if (mState != newState) {
            mState = newState;
        }
    }

    @Override
    public void onDownloadProgress(DownloadProgressInfo progress) {
        try {
            int overallProgress = (int) progress.mOverallProgress;
            int overallTotal = (int) progress.mOverallTotal;
            int remain = (int) progress.mTimeRemaining;
            double rate = progress.mCurrentSpeed;
            String ret = String.format("%d,%d,%d,%f", overallProgress, overallTotal,
                    remain, rate);
            Cocos2dxHelper.setGooGleObbState(ret);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
