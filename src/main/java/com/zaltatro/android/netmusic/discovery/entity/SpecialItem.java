package com.zaltatro.android.netmusic.discovery.entity;

/**
 * A playlist (special) of the library's lists: its id, name, singer, intro, publish time and
 * picture, the user and list it comes from (suid, slid), how often it was played and collected.
 */
public class SpecialItem {
    public int specialId;
    public String specialName;
    public String singerName;
    public String intro;
    public String publishTime;
    public String imgUrl;
    public int suid;
    public int slid;
    public int playCount;
    public int collectCount;
}
