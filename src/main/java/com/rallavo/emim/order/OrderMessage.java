package com.rallavo.emim.order;

/**
 * A message about an order, kept by OrderManager under an id. Nothing reads its content yet.
 */
public class OrderMessage {
}
