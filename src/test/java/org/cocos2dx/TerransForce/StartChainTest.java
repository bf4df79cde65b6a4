package org.cocos2dx.TerransForce;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartChainTest {

    @Test
    public void startChainReachesTerransForceWithTheEngineView() {
        Activity last = AppLauncher.start();
        assertTrue(last instanceof TerransForce);
        android.view.ViewGroup content = last.findViewById(android.R.id.content);
        android.view.ViewGroup frame = (android.view.ViewGroup) content.getChildAt(0);
        assertTrue(frame.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
    }
}
