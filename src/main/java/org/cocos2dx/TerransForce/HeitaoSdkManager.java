/*
 * Starts the plugin framework and sends the back-key exit to the platform plugin. init loads every
 * plugin before initialising them.
 */
package org.cocos2dx.TerransForce;

import android.app.Activity;

import com.mirabex.core.plugin.SPlugin;
import com.mirabex.core.plugin.SPluginManager;
import com.mirabex.plugin.platform.base.SBasePlatform;

/**
 *函数:      SDK 管理
 *功能:      加载并初始化插件; 返回键交给平台插件退出
 */
public class HeitaoSdkManager {

    public static void init(Activity activity) {
        SPluginManager.getInstance().loadAllPlugins();
        SPluginManager.getInstance().init(activity);
    }

    public static void loginExit() {
        SPlugin platform = SPluginManager.getInstance().getPluginByTag(SPlugin.PLUGIN_PLATFORM);
        // instanceof is also false for null, so with no platform plugin registered, loginExit does
        // nothing.
        if (platform instanceof SBasePlatform) {
            ((SBasePlatform) platform).doExit();
        }
    }
}
