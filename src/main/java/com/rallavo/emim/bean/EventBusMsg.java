/*
 * Carries one string message whose public field starts as an empty string rather than null.
 */
package com.rallavo.emim.bean;

public class EventBusMsg {
    public String msg;

    public EventBusMsg() {
        msg ="";
    }
}
