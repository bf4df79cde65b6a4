/*
 * Shows the tips layout in landscape. A tap or the back key opens SplashActivity after 100 ms and
 * closes this screen. MHandler routes both inputs through message 0 and honours only the first.
 */
package org.cocos2dx.TerransForce;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 *函数:      点击开始进入游戏
 *功能:      引导界面显示后，点击开始进入游戏
 */

public class TipsActivity extends Activity implements View.OnClickListener{

    /**
     * Created with the activity on the main thread, so its messages are handled there.
     */
    private MHandler handler = new MHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    public void onClick(View view) {
        handler.sendEmptyMessage(0);
    }

    private void initView(){
        setContentView(R.layout.activity_tips);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    public void onBackPressed() {
        // Back does not simply close the screen; it starts the game just like a tap does.
        handler.sendEmptyMessage(0);
    }

    public static class MHandler extends Handler{
        private TipsActivity context;
        // Set by the first start request, so further taps or back presses start no second splash.
        private boolean starting;
        MHandler(TipsActivity context){
            this.context = context;
        }
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 0 && !starting){
                starting = true;
                // The nested Handler uses the looper of the thread running handleMessage, which is
                // the main thread here.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        Intent intent = new Intent(context, SplashActivity.class);
                        context.startActivity(intent);
                        // Finishing removes this screen, so going back from the splash does not
                        // return here.
                        context.finish();
                    }
                }, 100);
            }
        }
    }
}
