/*
 * Ends an order by showing a long toast through the context passed at construction; the bundle is
 * ignored.
 */
package com.rallavo.emim.order;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

/**
 * 结束
 */
public class OnEnd implements IOrderState {
    private Context context;

    public OnEnd(Context context){
        this.context = context;
    }

    @Override
    public void handleOrder(Bundle bundle) {
        Toast.makeText(context, "订单结束", Toast.LENGTH_LONG).show();
    }
}
