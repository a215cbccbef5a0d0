package com.zaltatro.android.netmusic.discovery;

import com.zaltatro.android.netmusic.discovery.entity.SpecialItem;

import java.util.List;

/**
 * A page of a tag's playlists (recbanner.DiscoveryTagLoader.getTagSpecials): the answer's status
 * and error, its time stamp, how many there are in all, and the playlists (the first page starts
 * with the vipCount VIP ones).
 */
public class TagSpecialEntity {
    public int status;
    public int errorCode;
    public String errorMessage;
    public int timestamp;
    public int total;
    public int vipCount;
    public List<SpecialItem> items;
}
