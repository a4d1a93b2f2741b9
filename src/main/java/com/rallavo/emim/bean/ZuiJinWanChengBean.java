/*
 * Holds the recently completed orders reply: status and message, one count per order kind (chat,
 * voice, image, text), and the latest orders. The order rows take every field from
 * YwcBean.DataBean by extending it, and fastjson fills everything through the setters.
 */
package com.rallavo.emim.bean;

import java.util.List;

/**
 * Reply of the recently completed orders (parsed with fastjson): the counts of completed orders
 * per kind and the latest orders.
 */
public class ZuiJinWanChengBean {

    private String status;
    private String msg;
    /**
     * The four counts are primitive ints, so each is 0 when the reply leaves it out.
     */
    private int chatCount;
    private int voiceCount;
    private int imageCount;
    private int textCount;
    /**
     * Stays null when the reply has no data field.
     */
    private List<DataBean> data;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getChatCount() {
        return chatCount;
    }

    public void setChatCount(int chatCount) {
        this.chatCount = chatCount;
    }

    public int getVoiceCount() {
        return voiceCount;
    }

    public void setVoiceCount(int voiceCount) {
        this.voiceCount = voiceCount;
    }

    public int getImageCount() {
        return imageCount;
    }

    public void setImageCount(int imageCount) {
        this.imageCount = imageCount;
    }

    public int getTextCount() {
        return textCount;
    }

    public void setTextCount(int textCount) {
        this.textCount = textCount;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One completed order: the same fields as YwcBean.DataBean.
     */
    public static class DataBean extends YwcBean.DataBean {
    }
}
