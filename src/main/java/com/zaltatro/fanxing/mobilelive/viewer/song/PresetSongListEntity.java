package com.zaltatro.fanxing.mobilelive.viewer.song;

import com.zaltatro.fanxing.base.entity.PtcBaseEntity;
import com.zaltatro.fanxing.mobilelive.viewer.entity.PresetSongEntity;

import java.util.List;

/** One page of the songs that a mobile room's star offers, the price of a request and the hot flag. */
public class PresetSongListEntity implements PtcBaseEntity {

    public List<PresetSongEntity> list;
    /** 1: the list is the star's hot list. */
    public int isTop;
    /** Star coins that one request costs. */
    public int price;
}
