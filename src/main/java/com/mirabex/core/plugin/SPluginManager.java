/*
 * Singleton registry that owns the plugin list and sends each activity callback to every
 * registered plugin in registration order. The list is filled from given instances, from given
 * classes, or by loading four known wrapper class names by reflection. Each plugin class appears
 * at most once, matched by exact class name. init works with SNotificationCenter: platform and
 * tracking plugins are initialised at once, and the rest wait for a post of
 * SDK_INIT_REQUEST_SUCCESS. The expected order is to load or add plugins first, then call init,
 * then forward lifecycle events.
 */
package com.mirabex.core.plugin;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.mirabex.core.notification.SNotification;
import com.mirabex.core.notification.SNotificationCenter;
import com.mirabex.core.notification.SNotificationListener;

import java.util.ArrayList;
import java.util.List;

public final class SPluginManager {

    private static final String CLASS_NAME_TRACK = "com.mirabex.plugin.track.STrackWrapper";

    private static final String CLASS_NAME_PLATFORM = "com.mirabex.plugin.platform.SPlatformWrapper";

    private static final String CLASS_NAME_SHARE = "com.mirabex.plugin.share.SShareWrapper";

    private static final String CLASS_NAME_AD = "com.mirabex.plugin.ads.SInternallyAdWrapper";

    /**
     * Load order for loadAllPlugins; names whose class is not present are skipped without error.
     */
    private final String[] PLUGINS = new String[]{
            CLASS_NAME_TRACK,
            CLASS_NAME_PLATFORM,
            CLASS_NAME_SHARE,
            CLASS_NAME_AD
    };

    /**
     * Registration order, which is also the order in which every forwarded callback reaches the
     * plugins.
     */
    private List<SPlugin> plugins = new ArrayList<>();

    private static SPluginManager sInstance;

    private SPluginManager() {
    }

    public static SPluginManager getInstance() {
        if (sInstance == null) {
            sInstance = new SPluginManager();
        }
        return sInstance;
    }

    /**
     * Returns false for null, or when a plugin of exactly the same class is already registered; a
     * subclass of a registered class is still accepted.
     */
    public boolean add(SPlugin plugin) {
        if (null != plugin && null == this.getPlugin(plugin.getClass())) {
            return plugins.add(plugin);
        }
        return false;
    }

    public boolean add(Class<?> clazz) {
        if (null != clazz && null == this.getPlugin(clazz)) {
            try {
                // newInstance needs an accessible no-argument constructor. Any failure is printed
                // and gives false, including a ClassCastException for a class that is not an
                // SPlugin.
                SPlugin plugin = (SPlugin) clazz.newInstance();
                return this.add(plugin);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public void add(List<Class<?>> pluginsList) {
        for (Class<?> plugin : pluginsList) {
            if (null == this.getPlugin(plugin)) {
                this.add(plugin);
            }
        }
    }

    /**
     * Matches the exact class name, unlike getPluginByClass, which also matches subclasses and
     * implementations.
     */
    public SPlugin getPlugin(Class<?> pluginClass) {
        for (SPlugin plugin : this.plugins) {
            if (plugin.getClass().getName().equals(pluginClass.getName())) {
                return plugin;
            }
        }
        return null;
    }

    public SPlugin getPlugin(String pluginClass) {
        for (SPlugin plugin : this.plugins) {
            if (plugin.getClass().getName().equals(pluginClass)) {
                return plugin;
            }
        }
        return null;
    }

    /**
     * Returns the first plugin assignable to the given type; for example, passing SBasePluginAd
     * finds whichever ad wrapper was registered.
     */
    public SPlugin getPluginByClass(Class<?> pluginClass) {
        for (SPlugin plugin : this.plugins) {
            if (pluginClass.isAssignableFrom(plugin.getClass())) {
                return plugin;
            }
        }
        return null;
    }

    /**
     * Several plugins can share a tag, and the first one in registration order is returned.
     */
    public SPlugin getPluginByTag(int tag) {
        for (SPlugin plugin : this.plugins) {
            if (tag == plugin.getTag()) {
                return plugin;
            }
        }
        return null;
    }

    public void init(final Activity activity) {

        // Remaining plugins are initialised once the SDK init request succeeded
        SNotificationCenter.getInstance().add("SDK_INIT_REQUEST_SUCCESS", new SNotificationListener() {
            @Override
            public void onNotificationReceived(SNotification notification) {
                // The list is read when the post arrives, so plugins added after init but before
                // the post are also initialised. Because add replaces the listener for this key,
                // the activity used is the one from the latest init call.
                for (SPlugin plugin : plugins) {
                    // Platform and track plugins are skipped here because the loop below has
                    // already initialised them.
                    if (SPlugin.PLUGIN_PLATFORM != plugin.getTag() && SPlugin.PLUGIN_TRACK != plugin.getTag()) {
                        plugin.init(activity);
                    }
                }
            }
        });

        // This runs after the listener is registered, so a plugin whose init posts
        // SDK_INIT_REQUEST_SUCCESS synchronously still triggers the deferred inits.
        for (SPlugin plugin : this.plugins) {
            if (SPlugin.PLUGIN_PLATFORM == plugin.getTag() || SPlugin.PLUGIN_TRACK == plugin.getTag()) {
                plugin.init(activity);
            }
        }
    }

    public void loadAllPlugins() {
        for (String pluginPath : this.PLUGINS) {
            // Names already registered are skipped, so calling this again adds no duplicates.
            if (null == this.getPlugin(pluginPath)) {
                try {
                    // A class that cannot be found throws ClassNotFoundException, which is
                    // ignored, so that plugin is simply not loaded.
                    Class<?> pluginClass = Class.forName(pluginPath);
                    this.add(pluginClass);
                } catch (ClassNotFoundException ignore) {
                }
            }
        }
    }

    /**
     * Empties the list without calling release on the plugins.
     */
    public void unLoadAllPlugins() {
        plugins.clear();
    }

    /**
     * Each forwarding method below calls the same hook on every plugin in registration order. An
     * exception from one plugin stops delivery to the plugins after it.
     */
    public void onCreate(Bundle savedInstanceState) {
        for (SPlugin plugin : this.plugins) {
            plugin.onCreate(savedInstanceState);
        }
    }

    public void onStart() {
        for (SPlugin plugin : this.plugins) {
            plugin.onStart();
        }
    }

    public void onPause() {
        for (SPlugin plugin : this.plugins) {
            plugin.onPause();
        }
    }

    public void onResume() {
        for (SPlugin plugin : this.plugins) {
            plugin.onResume();
        }
    }

    public void onStop() {
        for (SPlugin plugin : this.plugins) {
            plugin.onStop();
        }
    }

    public void onDestroy() {
        for (SPlugin plugin : this.plugins) {
            plugin.onDestroy();
        }
    }

    public void onRestart() {
        for (SPlugin plugin : this.plugins) {
            plugin.onRestart();
        }
    }

    public void onNewIntent(Intent intent) {
        for (SPlugin plugin : this.plugins) {
            plugin.onNewIntent(intent);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (SPlugin plugin : this.plugins) {
            plugin.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        for (SPlugin plugin : this.plugins) {
            plugin.onConfigurationChanged(newConfig);
        }
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        for (SPlugin plugin : this.plugins) {
            plugin.onWindowFocusChanged(hasFocus);
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        for (SPlugin plugin : this.plugins) {
            plugin.onSaveInstanceState(outState);
        }
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        for (SPlugin plugin : this.plugins) {
            plugin.onRestoreInstanceState(savedInstanceState);
        }
    }

    public void onBackPressed() {
        for (SPlugin plugin : this.plugins) {
            plugin.onBackPressed();
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (SPlugin plugin : this.plugins) {
            plugin.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * The list is not cleared here; the plugins stay registered until unLoadAllPlugins.
     */
    public void release() {
        for (SPlugin plugin : this.plugins) {
            plugin.release();
        }
    }
}
