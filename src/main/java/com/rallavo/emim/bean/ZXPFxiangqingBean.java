/*
 * Holds the reply for an online translation order's detail: a numeric status, a message and the
 * order itself. The order is a Parcelable so it can be passed to another screen. Its fields have
 * only getters because Gson fills them directly through reflection.
 */
package com.rallavo.emim.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Detail of an online (chat) translation order, parsed with Gson.
 */
public class ZXPFxiangqingBean {

    /**
     * Unlike the string status of BanCardBean, this status is a number and is 0 when the reply
     * omits it.
     */
    private int status;
    private String msg;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * The order. Its status is 0 while nobody has taken it. chatTime is in minutes, as text.
     * Parcel order: id, status, conversationId, userName, chatTime.
     */
    public static class DataBean implements Parcelable {

        private String id;
        private int status;
        private String conversationId;
        private String userName;
        private String chatTime;

        public String getId() {
            return id;
        }

        public int getStatus() {
            return status;
        }

        public String getConversationId() {
            return conversationId;
        }

        public String getUserName() {
            return userName;
        }

        public String getChatTime() {
            return chatTime;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.id);
            // The int status is written between two strings. The Parcel constructor must read it
            // with readInt in this exact slot.
            dest.writeInt(this.status);
            dest.writeString(this.conversationId);
            dest.writeString(this.userName);
            dest.writeString(this.chatTime);
        }

        /**
         * Gson uses this no-argument constructor to create the order before setting its fields
         * from JSON.
         */
        public DataBean() {
        }

        /**
         * This constructor must mirror writeToParcel step by step. Swapping two reads of different
         * types, such as status and conversationId, corrupts every value after them.
         */
        protected DataBean(Parcel in) {
            this.id = in.readString();
            this.status = in.readInt();
            this.conversationId = in.readString();
            this.userName = in.readString();
            this.chatTime = in.readString();
        }

        /**
         * Android finds this by the name CREATOR to rebuild orders, and arrays of them, from a
         * Parcel.
         */
        public static final Parcelable.Creator<DataBean> CREATOR = new Parcelable.Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel source) {
                return new DataBean(source);
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };
    }
}
