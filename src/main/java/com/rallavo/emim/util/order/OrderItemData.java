/*
 * Holds one order entry's fields as plain strings, set through setters that return the same object
 * so calls can be chained.
 */
package com.rallavo.emim.util.order;

//주문내역의 클래스
public class OrderItemData {
	/**
	 * Every field, including price and time, is stored as unparsed text and reads as null until
	 * its setter is called.
	 */
	private  String orderId,status,conversationId,type,price
			,translator,time;

	public OrderItemData setType(String type) {
		this.type = type;
		return this;
	}

	public OrderItemData setPrice(String price) {
		this.price = price;
		return this;
	}

	public OrderItemData setTranslator(String translator) {
		this.translator = translator;
		return this;
	}

	public OrderItemData setTime(String time) {
		this.time = time;
		return this;
	}

	public OrderItemData setOrderId(String orderId) {
		this.orderId = orderId;
		return this;
	}

	public OrderItemData setStatus(String status) {
		this.status = status;
		return this;
	}

	public String getStatus() {
		return status;
	}

	public String getOrderId() {
		return orderId;
	}

	public OrderItemData setConversationId(String conversationId) {
		this.conversationId = conversationId;
		return this;
	}

	public String getType() {
		return type;
	}

	public String getPrice() {
		return price;
	}

	public String getTranslator() {
		return translator;
	}

	public String getTime() {
		return time;
	}

	public String getConversationId() {
		return conversationId;
	}
}
