/*
 * An error reported to the game: a code and a message.
 */
package com.mirabex.core.entity;

import java.util.HashMap;
import java.util.Map;

public class SError {
    public int code;
    public String msg;

    public SError() {
        this(-1, "");
    }

    public SError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public Map<String, String> getPropertys() {
        Map<String, String> map = new HashMap<>();
        map.put("code", code + "");
        map.put("msg", msg);
        return map;
    }
}
