/*
 * Builds SError values for share outcomes, with code 10 for a cancelled share and code 11 for a
 * failure; the no-argument failure uses a default message.
 */
package com.mirabex.plugin.share.entity;

import com.mirabex.core.entity.SError;

public class SShareError extends SError {

    // 分享
    public static final int ERROR_CODE_SHARE_CANCEL = 10;
    public static final int ERROR_CODE_SHARE_FAILURE = 11;


    // 分享取消
    public static SError getShareCancel() {
        return new SError(ERROR_CODE_SHARE_CANCEL, "分享取消");
    }

    // 分享失败
    public static SError getShareFailure() {
        return getShareFailure("分享失败");
    }

    public static SError getShareFailure(String msg) {
        return new SError(ERROR_CODE_SHARE_FAILURE, msg);
    }
}
