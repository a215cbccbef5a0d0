/*
 * Opens a singer's song list when the link's type is "4", taking the id from singerid and the name
 * from singername.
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
 *
 */
public class SingerStringEntrance extends StringTypeEntrance {
    private int singerId = 0;
    private String singerName = null;

    public SingerStringEntrance() {
        super("4");
    }

    @Override
    protected void parseParams(Map<String, String> params) {
        try {
            singerId = Integer.valueOf(params.get("singerid"));
            singerName = params.get("singername");
        } catch (Exception e) {
            singerId = 0;
            singerName = null;
        }
    }

    @Override
    protected void execute() {
        // Both a positive id and a non-empty name are needed; a link with only singerid opens
        // nothing.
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
