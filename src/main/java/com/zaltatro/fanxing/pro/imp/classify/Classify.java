package com.zaltatro.fanxing.pro.imp.classify;

import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

/** One entry of the hall's classify lists: its id, name and icon address. */
public class Classify implements PtcBaseEntity {

    public int id;
    public String name;
    public String url;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
