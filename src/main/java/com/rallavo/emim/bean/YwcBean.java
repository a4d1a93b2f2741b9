/*
 * Plain data holder for a reply with a status, a message and a list of entries, each entry holding
 * identifiers, names, times, a fee and lengths as raw fields. toString at both levels gives a
 * readable dump, and nothing here parses or checks the values.
 */
package com.rallavo.emim.bean;

import java.util.List;

public class YwcBean {

    private String status;
    private String msg;
    /**
     * Typed as List, so any list implementation can be set; it is null until setData is called,
     * and getData returns that same list rather than a copy.
     */
    private List<DataBean> data;

    /**
     * Concatenating data calls the list's toString, which for standard lists prints each entry
     * through DataBean.toString; a null list prints as null.
     */
    @Override
    public String toString () {
        return "YwcBean{" +
                "status='" + status + '\'' +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }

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

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Entry type with no behaviour beyond accessors and toString; values come back exactly as set.
     */
    public static class DataBean {

        private String oid;
        private String transType;
        private String beginDate;
        private String userName;
        private String transText;
        /**
         * Primitive int defaulting to 0, while textLength below is a String that may be null and
         * must be parsed before any arithmetic.
         */
        private int voiceLength;
        /**
         * Defaults to 0.0, so an unset fee cannot be told apart from a real zero.
         */
        private double translatorFee;
        private String textLength;
        private String chatTime;
        private String fileName;
        private String conversationId;

        /**
         * Prints all eleven fields in declaration order, quoting the String ones, so a null value
         * shows as 'null'.
         */
        @Override
        public String toString () {
            return "DataBean{" +
                    "oid='" + oid + '\'' +
                    ", transType='" + transType + '\'' +
                    ", beginDate='" + beginDate + '\'' +
                    ", userName='" + userName + '\'' +
                    ", transText='" + transText + '\'' +
                    ", voiceLength=" + voiceLength +
                    ", translatorFee=" + translatorFee +
                    ", textLength='" + textLength + '\'' +
                    ", chatTime='" + chatTime + '\'' +
                    ", fileName='" + fileName + '\'' +
                    ", conversationId='" + conversationId + '\'' +
                    '}';
        }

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

        public String getTransText() {
            return transText;
        }

        public void setTransText(String transText) {
            this.transText = transText;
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

        public String getConversationId() {
            return conversationId;
        }

        public void setConversationId(String conversationId) {
            this.conversationId = conversationId;
        }
    }
}
