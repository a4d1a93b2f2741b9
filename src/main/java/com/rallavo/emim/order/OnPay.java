/*
 * Payment order state; handling a bundle has no effect.
 */
package com.rallavo.emim.order;

import android.os.Bundle;

/**
 * 支付处理
 */
public class OnPay implements IOrderState {

    public OnPay(){

    }

    @Override
    public void handleOrder(Bundle bundle) {
    }
}
