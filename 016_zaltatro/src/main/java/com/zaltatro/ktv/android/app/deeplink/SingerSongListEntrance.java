/*
 * Opens a singer's song list when kanchangid is 2007. It builds a SingerLocal from the id and name
 * in the link and passes it as a parcelable under SINGER_KEY.
 */
package com.zaltatro.ktv.android.app.deeplink;

import android.os.Bundle;
import android.text.TextUtils;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.ktv.android.singer.activity.SingerSongListFragment;
import com.zaltatro.ktv.framework.common.entity.SingerLocal;

import java.util.Map;

/**
 * 歌手歌曲界面额外入口
 */
public class SingerSongListEntrance extends IntIdEntrance {
    private int singerId = 0;
    private String singerName = null;

    public SingerSongListEntrance() {
        super(2007);
    }

    @Override
    protected void parseParams(Map<String, String> params) {
        try {
            String pid = params.get("kanchangparams");
            // kanchangparams is used unless it is empty or "0", in which case singerid is used
            // instead. For example, kanchangparams="0" with singerid="15" gives singerId 15.
            if (TextUtils.isEmpty(pid) || TextUtils.equals(pid, "0")) {
                pid = params.get("singerid");
            }
            singerId = Integer.valueOf(pid);
            singerName = params.get("singername");
        } catch (Exception e) {
            singerId = 0;
            singerName = null;
        }
    }

    @Override
    protected void execute() {
        // A positive id alone is not enough; a link without singername opens nothing.
        if (singerId > 0 && !TextUtils.isEmpty(singerName)) {
            SingerLocal singer = new SingerLocal();
            singer.singerId = singerId;
            singer.singerName = singerName;
            Bundle args = new Bundle();
            args.putParcelable("SINGER_KEY", singer);
            FragmentLauncher.startFragment(SingerSongListFragment.class, args);
        }
    }
}
