package com.zaltatro.fanxing.liveroom.entity;

/** An emoticon of the chat input: its picture and its name in the text. */
public class EmoticonItem {

    public final int resId;
    public final String name;

    public EmoticonItem(int resId, String name) {
        this.resId = resId;
        this.name = name;
    }
}
