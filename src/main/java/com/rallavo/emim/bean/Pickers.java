package com.rallavo.emim.bean;

/**
 * One entry of PickerScrollView: an id (here a card number) and the text shown (the bank).
 * The setters return this so calls chain.
 */
public class Pickers {

    private String showId;
    private String showConetnt;

    public String getShowId() {
        return showId;
    }

    public Pickers setShowId(String showId) {
        this.showId = showId;
        return this;
    }

    public String getShowConetnt() {
        return showConetnt;
    }

    public Pickers setShowConetnt(String showConetnt) {
        this.showConetnt = showConetnt;
        return this;
    }
}
