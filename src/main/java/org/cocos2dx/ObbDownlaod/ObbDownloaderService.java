/*
 * An Android Service whose onBind returns null, so clients cannot bind to it. It has no other
 * behaviour of its own.
 */
package org.cocos2dx.ObbDownlaod;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 *函数:      扩展文件下载服务
 *功能:      交给下载库的游戏下载服务类
 */
public class ObbDownloaderService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
