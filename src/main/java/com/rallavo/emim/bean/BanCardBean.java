/*
 * Holds the bank card list reply: status, message, summary and a list of cards. Each card is a
 * Parcelable so it can be passed between components. Its writeToParcel and its Parcel constructor
 * must handle the same fields in the same order.
 */
package com.rallavo.emim.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Reply of the bank card list (parsed with fastjson): status "0" on success, a summary text and
 * the cards.
 */
public class BanCardBean {

    private String status;
    private String msg;
    private String summary;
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

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One card. Parcel order: bank, bankCard.
     */
    public static class DataBean implements Parcelable {

        private String bank;
        /**
         * The card number is kept as text, which preserves leading zeros and digit counts beyond
         * the range of a numeric type.
         */
        private String bankCard;

        public String getBank() {
            return bank;
        }

        public void setBank(String bank) {
            this.bank = bank;
        }

        public String getBankCard() {
            return bankCard;
        }

        public void setBankCard(String bankCard) {
            this.bankCard = bankCard;
        }

        @Override
        public int describeContents() {
            // Returns 0 because no file descriptors are held, so no special contents flag applies.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Parcel fields are read back by position. A field added here must be added at the
            // same place in the Parcel constructor, or every later field reads the wrong value.
            dest.writeString(this.bank);
            dest.writeString(this.bankCard);
        }

        /**
         * The JSON parser needs this no-argument constructor to create a card before filling it
         * through the setters.
         */
        public DataBean() {
        }

        protected DataBean(Parcel in) {
            this.bank = in.readString();
            this.bankCard = in.readString();
        }

        /**
         * Android finds this by the name CREATOR to rebuild cards, and arrays of them, from a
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
