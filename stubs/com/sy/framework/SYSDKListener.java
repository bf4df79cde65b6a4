/*
 * Stand-in for the login/pay channel SDK: the one listener its answers come through.
 */
package com.sy.framework;

import java.util.Map;

public interface SYSDKListener {
    void onCallBack(int code, Map<String, String> data);
}
