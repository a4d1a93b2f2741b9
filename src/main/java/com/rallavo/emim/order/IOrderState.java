package com.rallavo.emim.order;

import android.os.Bundle;

/**
 * A state of an order (paying, working, ended...), which handles the order's data.
 */
public interface IOrderState {
    void handleOrder(Bundle bundle);
}
