/*
 * A GET request off the calling thread; the callback gets the status code, or -1 when the server
 * cannot be reached.
 */
package org.ixbetra.SDK;

import java.net.HttpURLConnection;
import java.net.URL;

public class IxbetraHttp {
    public interface ResponseCallback {
        void onResponse(int code);
    }

    public static void RequestHttp(final String url, final ResponseCallback callback) {
        new Thread() {
            @Override
            public void run() {
                int code = -1;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(5000);
                    conn.setRequestMethod("GET");
                    code = conn.getResponseCode();
                    conn.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callback.onResponse(code);
            }
        }.start();
    }
}
