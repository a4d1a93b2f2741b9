/*
 * Shows an order request dialog carrying the given bundle, tagged "order". The stored context must
 * be a MainActivity, because its support fragment manager hosts the dialog.
 */
package com.rallavo.emim.order;

import android.content.Context;
import android.os.Bundle;

import com.rallavo.emim.activity.MainActivity;
import com.rallavo.emim.dialog.OrderRequestDialog;

/**
 * 支付成功
 */
public class OnPaySuccess implements IOrderState {

    private Context context;
    public  OnPaySuccess(Context context){
        this.context = context;
    }


    @Override
    public void handleOrder(Bundle bundle) {
        new OrderRequestDialog().setBundle(bundle).show(((MainActivity) context).getSupportFragmentManager(), "order");
    }
}
