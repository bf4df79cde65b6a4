/*
 * Builds SError values for platform outcomes: init, login and pay failures.
 */
package com.mirabex.plugin.platform.entity;

import com.mirabex.core.entity.SError;

/**
 * Codes 1–3 go into SError's code field. The static factories return plain SError objects, not
 * SErrorPlatform.
 */
public class SErrorPlatform extends SError {

    public static final int ERROR_CODE_INIT_FAILURE = 1;
    public static final int ERROR_CODE_LOGIN_FAILURE = 2;
    public static final int ERROR_CODE_PAY_FAILURE = 3;

    public static SError getInitFailure(String msg) {
        return new SError(ERROR_CODE_INIT_FAILURE, msg);
    }

    public static SError getLoginFailure() {
        // The login failure has a fixed message. The init and pay factories take the caller's text
        // instead.
        return new SError(ERROR_CODE_LOGIN_FAILURE, "登录失败");
    }

    public static SError getPayError(String msg) {
        return new SError(ERROR_CODE_PAY_FAILURE, msg);
    }
}
