/*
 * Holds one module an interface, such as the SIShareFinal that share results go to.
 */
package com.mirabex.core.module;

import java.util.HashMap;
import java.util.Map;

public final class SModuleManager {
    private static SModuleManager sInstance;
    private final Map<Class<?>, Object> modules = new HashMap<>();

    public static SModuleManager getInstance() {
        if (sInstance == null) {
            sInstance = new SModuleManager();
        }
        return sInstance;
    }

    public <T> void setModule(Class<T> type, T module) {
        modules.put(type, module);
    }

    @SuppressWarnings("unchecked")
    public <T> T getModule(Class<T> type) {
        return (T) modules.get(type);
    }
}
