package com.zaltatro.fanxing.mobilelive.viewer.song;

import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

import java.util.List;

/** One page of the songs that a mobile room's star has sung. */
public class SingedSongListEntity implements PtcBaseEntity {

    public List<SongPresetEntity> list;
}
