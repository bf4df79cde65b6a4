/*
 * The login-verify server's answer.
 */
package com.mirabex.plugin.platform.entity;

import org.json.JSONObject;

public class SLoginVerify {
    /**
     * The whole JSON answer, which becomes the login-success payload unchanged.
     */
    public JSONObject jsonData;

    public SLoginVerify(JSONObject jsonData) {
        this.jsonData = jsonData;
    }
}
