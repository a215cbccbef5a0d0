/*
 * Matches "type" "1" and reads "songid" as an int. It then enters the record room through a
 * RecordRoomFilter built on the application context.
 */
package com.zaltatro.ktv.android.app.entrance;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.ktv.android.record.activity.RecordRoomFilter;

import java.util.Map;

public class RecordSongEntrance extends TypedEntrance {
    private int songId;

    public RecordSongEntrance() {
        super("1");
        System.out.println(Hack.class);
        songId = 0;
    }

    @Override
    protected void readParams(Map<String, String> params) {
        try {
            songId = Integer.valueOf(params.get("songid"));
        } catch (Exception e) {
            songId = 0;
        }
    }

    @Override
    protected void execute() {
        // Only 0, the parse-failure value, is rejected here, so a negative value such as "-5" is
        // passed to the filter unchanged.
        if (songId != 0) {
            RecordRoomFilter filter = new RecordRoomFilter(KGCommonApplication.getContext());
            filter.enter(songId, 0, null);
        }
    }

}
