/*
 * Matches kanchangid 2007 and opens a singer's song list, taking the id from kanchangparams or,
 * when that is empty or "0", from singerid.
 */
package com.zaltatro.ktv.android.app.entrance;

import android.os.Bundle;
import android.text.TextUtils;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.ktv.android.singer.activity.SingerSongListFragment;
import com.zaltatro.ktv.framework.common.entity.SingerLocal;

import java.util.Map;

/**
 * 合唱歌手点歌页面
 * 
 * 
 */
public class KanchangSingerEntrance extends KanchangIdEntrance {
    private int singerId;

    private String singerName;

    public KanchangSingerEntrance() {
        super(2007);
        singerId = 0;
        singerName = null;
    }

    @Override
    protected void parse(Map<String, String> params) {
        try {
            String singer = params.get("kanchangparams");
            // For example kanchangparams "0" with singerid "15" gives id 15; if both are absent,
            // valueOf(null) throws and both fields are cleared.
            if (TextUtils.isEmpty(singer) || TextUtils.equals(singer, "0")) {// 先判断kanchangparams，再判断singerid
                singer = params.get("singerid");
            }
            singerId = Integer.valueOf(singer);

            // The name is taken as given; it is only checked for emptiness in execute.
            singerName = params.get("singername");
        } catch (Exception e) {
            singerId = 0;
            singerName = null;
        }
    }

    @Override
    protected void execute() {
        // Both a positive id and a non-empty name are needed; otherwise the link opens nothing.
        if (singerId > 0 && !TextUtils.isEmpty(singerName)) {
            SingerLocal singer = new SingerLocal();
            singer.singerId = singerId;
            singer.singerName = singerName;

            Bundle bundle = new Bundle();
            bundle.putParcelable("SINGER_KEY", singer);
            FragmentLauncher.launch(SingerSongListFragment.class, bundle);
        }
    }

}
