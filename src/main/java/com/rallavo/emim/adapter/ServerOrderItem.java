package com.rallavo.emim.adapter;

import com.alibaba.fastjson.JSONObject;

/**
 * Row of the online order lists: the order's JSON and its chat time in milliseconds.
 * The setters return this so calls chain.
 */
public class ServerOrderItem {

    private JSONObject data;
    private long timer;

    public JSONObject getData() {
        return data;
    }

    public ServerOrderItem setData(JSONObject data) {
        this.data = data;
        return this;
    }

    public long getTimer() {
        return timer;
    }

    public ServerOrderItem setTimer(long timer) {
        this.timer = timer;
        return this;
    }
}
