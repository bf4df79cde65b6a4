/*
 * Marks the start as coming from the splash screen, opens TerransForce, and finishes, so Back does
 * not return to the splash.
 */
package org.cocos2dx.TerransForce;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 *函数:      启动游戏
 *功能:      标记由闪屏启动后进入游戏界面
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before startActivity, so TerransForce can see the flag when it starts.
        TerransForce.CallFromSplash = true;
        startActivity(new Intent(this, TerransForce.class));
        finish();
    }
}
