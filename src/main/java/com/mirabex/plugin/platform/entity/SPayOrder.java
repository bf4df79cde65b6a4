/*
 * The game's order for one payment.
 */
package com.mirabex.plugin.platform.entity;

public class SPayOrder {
    public String orderId;

    public SPayOrder(String orderId) {
        this.orderId = orderId;
    }
}
