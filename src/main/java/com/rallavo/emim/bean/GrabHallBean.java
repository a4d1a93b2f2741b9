/*
 * Plain data holder for a reply made of a status string, a second free-form string and a list of
 * entries. Each entry describes one item through string, int and double fields. There is no logic
 * at either level: values go in through setters and come back unchanged through getters, with no
 * checks on null or range.
 */
package com.rallavo.emim.bean;

import java.util.ArrayList;

public class GrabHallBean {

    private String status;
    private String mydata;
    /**
     * Stays null until setData is called; getData hands back this same list, so a caller's edits
     * to it also change the bean.
     */
    private ArrayList<DataBean> data;

    public String getMydata() {
        return mydata;
    }

    public void setMydata(String mydata) {
        this.mydata = mydata;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public ArrayList<DataBean> getData() {
        return data;
    }

    public void setData(ArrayList<DataBean> data) {
        this.data = data;
    }

    /**
     * Entry type with fields and accessors only; every value is stored and returned exactly as
     * given.
     */
    public static class DataBean {

        private String oid;
        private String transType;
        private String beginDate;
        private String userName;
        private String chatTime;
        private String fileName;
        /**
         * Primitive, so an entry that never received this value reports 0 rather than null.
         */
        private int voiceLength;
        /**
         * Defaults to 0.0 as well, so an unset fee cannot be told apart from a real zero; as a
         * double, fractional amounts may show binary rounding when printed or summed.
         */
        private double translatorFee;
        /**
         * A String, unlike voiceLength, so any arithmetic on it needs parsing first, and it may be
         * null.
         */
        private String textLength;
        private String conversationId;
        private String transText;

        public String getOid() {
            return oid;
        }

        public void setOid(String oid) {
            this.oid = oid;
        }

        public String getTransType() {
            return transType;
        }

        public void setTransType(String transType) {
            this.transType = transType;
        }

        public String getBeginDate() {
            return beginDate;
        }

        public void setBeginDate(String beginDate) {
            this.beginDate = beginDate;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getChatTime() {
            return chatTime;
        }

        public void setChatTime(String chatTime) {
            this.chatTime = chatTime;
        }

        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public int getVoiceLength() {
            return voiceLength;
        }

        public void setVoiceLength(int voiceLength) {
            this.voiceLength = voiceLength;
        }

        public double getTranslatorFee() {
            return translatorFee;
        }

        public void setTranslatorFee(double translatorFee) {
            this.translatorFee = translatorFee;
        }

        public String getTextLength() {
            return textLength;
        }

        public void setTextLength(String textLength) {
            this.textLength = textLength;
        }

        public String getConversationId() {
            return conversationId;
        }

        public void setConversationId(String conversationId) {
            this.conversationId = conversationId;
        }

        public String getTransText() {
            return transText;
        }

        public void setTransText(String transText) {
            this.transText = transText;
        }
    }
}
