package com.zaltatro.ringtone.model;

/** A ringtone category of the classify list: its id, kind and place in the order. */
public class ClassifyItem {
    private int ctId;
    private int ctgType;
    private int sortIndex;

    public int getCtId() {
        return ctId;
    }

    public int getCtgType() {
        return ctgType;
    }

    public int getSortIndex() {
        return sortIndex;
    }
}
