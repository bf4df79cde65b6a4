/*
 * Where a share ends: the module registered for this interface gets the result code (0 success,
 * 1 failure) and its fields.
 */
package com.mirabex.core.plugin.share;

import com.mirabex.core.common.SLog;

import java.util.Map;

public interface SIShareFinal {
    default void _callback(int code, Map<String, String> other) {
        SLog.d(getClass().getName() + "->share _callback code=" + code + ", other=" + other);
    }
}
