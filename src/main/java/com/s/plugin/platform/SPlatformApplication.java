/*
 * The platform layer's Application, which the app's SPlatformApplication extends.
 */
package com.s.plugin.platform;

import android.app.Application;

public class SPlatformApplication extends Application {
}
