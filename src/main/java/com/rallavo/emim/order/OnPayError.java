/*
 * Payment-failure order state; handling a bundle has no effect.
 */
package com.rallavo.emim.order;

import android.os.Bundle;

/**
 * 支付失败处理
 */
public class OnPayError implements IOrderState {

    public OnPayError(){

    }

    @Override
    public void handleOrder(Bundle bundle) {
    }
}
