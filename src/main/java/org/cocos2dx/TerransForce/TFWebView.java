/*
 * Holds the game activity and its layout in static fields for the web view to attach to. onDestroy
 * clears both so the activity is not kept alive after it ends.
 */
package org.cocos2dx.TerransForce;

import android.app.Activity;
import android.widget.FrameLayout;

/**
 *函数:      游戏内网页
 *功能:      记住游戏界面和其布局, 供网页视图加入; 退出时释放
 */
public class TFWebView {
    private static Activity sActivity;
    private static FrameLayout sLayout;

    public static void setActivity(Activity activity, FrameLayout layout) {
        sActivity = activity;
        sLayout = layout;
    }

    public static void onDestroy() {
        sActivity = null;
        sLayout = null;
    }
}
