package com.rallavo.emim.util.timer;

/**
 * Told when the countdown of an order has run out.
 */
public interface OnTimeOut {
    void onTimeOut(String orderId);
}
