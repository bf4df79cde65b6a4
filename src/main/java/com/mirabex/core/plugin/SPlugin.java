/*
 * Base class for plugins driven by SPluginManager. The manager forwards activity lifecycle,
 * result, permission and back-press events to these protected hooks, which here only write a debug
 * log with the concrete class name. Subclasses override the hooks they need and must supply
 * getTag. The manager uses the tag to decide when a plugin is initialised and to look plugins up.
 * getActivity returns null until init has run.
 */
package com.mirabex.core.plugin;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.mirabex.core.common.SLog;

public abstract class SPlugin {

    /**
     * Tag values returned by getTag. The manager initialises PLATFORM and TRACK plugins at once,
     * and the others only when SDK_INIT_REQUEST_SUCCESS is posted.
     */
    public static final int PLUGIN_PLATFORM = 0;

    public static final int PLUGIN_SHARE = 1;

    public static final int PLUGIN_TRACK = 2;

    public static final int PLUGIN_ADS = 3;

    public abstract int getTag();

    private Activity activity;

    protected Activity getActivity() {
        return this.activity;
    }

    /**
     * Stores the activity that getActivity returns; an override that does not call super leaves
     * getActivity returning null.
     */
    protected void init(Activity activity) {
        this.activity = activity;
        SLog.d(this.getClass().getName() + "->init");
    }

    protected void onCreate(Bundle savedInstanceState) {
        SLog.d(this.getClass().getName() + "->onCreate");
    }

    protected void onStart() {
        SLog.d(this.getClass().getName() + "->onStart");
    }

    protected void onPause() {
        SLog.d(this.getClass().getName() + "->onPause");
    }

    protected void onResume() {
        SLog.d(this.getClass().getName() + "->onResume");
    }

    protected void onStop() {
        SLog.d(this.getClass().getName() + "->onStop");
    }

    protected void onDestroy() {
        SLog.d(this.getClass().getName() + "->onDestroy");
    }

    protected void onRestart() {
        SLog.d(this.getClass().getName() + "->onRestart");
    }

    protected void onNewIntent(Intent intent) {
        SLog.d(this.getClass().getName() + "->onNewIntent");
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        SLog.d(this.getClass().getName() + "->onActivityResult");
    }

    protected void onConfigurationChanged(Configuration configuration) {
        SLog.d(this.getClass().getName() + "->onConfigurationChanged");
    }

    protected void onWindowFocusChanged(boolean hasFocus) {
        SLog.d(this.getClass().getName() + "->onWindowFocusChanged");
    }

    protected void onSaveInstanceState(Bundle outState) {
        SLog.d(this.getClass().getName() + "->onSaveInstanceState");
    }

    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        SLog.d(this.getClass().getName() + "->onRestoreInstanceState");
    }

    protected void onBackPressed() {
        SLog.d(this.getClass().getName() + "->onBackPressed");
    }

    protected void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        SLog.d(this.getClass().getName() + "->onRequestPermissionsResult");
    }

    /**
     * Called for every plugin by SPluginManager.release; the plugin stays registered afterwards.
     */
    protected void release() {
        SLog.d(this.getClass().getName() + "->release");
    }
}
