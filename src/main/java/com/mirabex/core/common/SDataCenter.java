/*
 * Reads the framework's settings once from the shipped assets/sdk_config.json: the platform SDK
 * params ("sdk"), the track SDK params ("track") and the debug flag.
 */
package com.mirabex.core.common;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.json.JSONObject;

/**
 * The instance is made on the first getInstance call. The config is read on the first call that
 * passes a context, and later calls reuse it.
 */
public final class SDataCenter {
    private static final String CONFIG_FILE = "sdk_config.json";
    private static SDataCenter sInstance;
    /**
     * Stays null until a read with a non-null context succeeds. A failed read leaves it null, so
     * the next call that has a context tries the asset again.
     */
    private JSONObject config;

    public static SDataCenter getInstance() {
        if (sInstance == null) {
            sInstance = new SDataCenter();
        }
        return sInstance;
    }

    /**
     * Copies the asset into memory in 1 KB chunks and parses it as UTF-8 JSON. Without a context
     * nothing is read, so isDebug, which passes null, sees the debug flag only after another call
     * has loaded the config. Until then it answers false.
     */
    private JSONObject getConfig(Context context) {
        if (config == null && context != null) {
            try (InputStream in = context.getAssets().open(CONFIG_FILE)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                config = new JSONObject(out.toString("UTF-8"));
            } catch (Exception e) {
                SLog.w("SDataCenter: " + CONFIG_FILE + " not read: " + e);
            }
        }
        // The result is never null. A missing or malformed file gives an empty object, so opt
        // lookups fall back to their defaults.
        return config != null ? config : new JSONObject();
    }

    public JSONObject getSDKParams(Context context) {
        JSONObject params = getConfig(context).optJSONObject("sdk");
        return params != null ? params : new JSONObject();
    }

    public JSONObject getTrackSDKParams(Context context) {
        // Unlike getSDKParams, this returns null when the config has no "track" object.
        return getConfig(context).optJSONObject("track");
    }

    public boolean isDebug() {
        return getConfig(null).optBoolean("debug", false);
    }
}
