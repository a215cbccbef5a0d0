package com.zaltatro.fanxing.liveroom.entity;

/** One picture of a gift animation: its file and how long it shows (ms). */
public class AnimFrame {

    public String path;
    public int duration;
}
