package com.zaltatro.android.netmusic.discovery;

import com.zaltatro.android.netmusic.discovery.entity.SpecialItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of the library's playlists (recbanner.SpecialRequester): the answer's status, the order
 * and page size it was asked for, and the playlists.
 */
public class SpecialEntity {
    public int status;
    public int sortType;
    public int pageSize;
    public List<SpecialItem> specialItems = new ArrayList<SpecialItem>();

    /** The server answered with status 1. */
    public boolean isSuccess() {
        return status == 1;
    }
}
