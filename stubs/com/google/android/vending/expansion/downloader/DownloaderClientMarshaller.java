/*
 * Stand-in for the Play downloader library. The licence side always refuses: a download that is
 * needed asks for a licence check, and the client's stub reports STATE_FAILED_UNLICENSED.
 */
package com.google.android.vending.expansion.downloader;

import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Messenger;

public class DownloaderClientMarshaller {
    public static final int NO_DOWNLOAD_REQUIRED = 0;
    public static final int LVL_CHECK_REQUIRED = 1;
    public static final int DOWNLOAD_REQUIRED = 2;

    public static int startDownloadServiceIfRequired(Context context, PendingIntent notificationClient,
            Class<?> serviceClass) throws PackageManager.NameNotFoundException {
        context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        // This returns LVL_CHECK_REQUIRED even when the files are present. The real marshaller
        // returns NO_DOWNLOAD_REQUIRED in that case.
        return LVL_CHECK_REQUIRED;
    }

    public static IStub CreateStub(final IDownloaderClient client, Class<?> downloaderService) {
        final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()));
        return new IStub() {
            @Override
            public Messenger getMessenger() {
                return messenger;
            }

            @Override
            public void connect(Context c) {
                // No service is bound and onServiceConnected is never called. The failure state is
                // reported at once.
                client.onDownloadStateChanged(IDownloaderClient.STATE_FAILED_UNLICENSED);
            }

            @Override
            public void disconnect(Context c) {
            }
        };
    }
}
