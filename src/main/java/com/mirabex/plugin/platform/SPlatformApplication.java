/*
 * Empty subclass that gives this package its own application class.
 */
package com.mirabex.plugin.platform;

public class SPlatformApplication extends com.s.plugin.platform.SPlatformApplication {

}
