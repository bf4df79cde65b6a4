/*
 * Replacement for the vendored permission library: the answer to one request.
 */
package com.mirabex.xx.permissions;

import java.util.List;

public interface OnPermission {
    void hasPermission(List<String> granted, boolean all);

    void noPermission(List<String> denied, boolean quick);
}
