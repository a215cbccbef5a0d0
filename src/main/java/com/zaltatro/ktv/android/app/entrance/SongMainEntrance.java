/*
 * Matches kanchangid 2003 and always opens the song main fragment as a tab, ignoring every link
 * parameter.
 */
package com.zaltatro.ktv.android.app.entrance;

import android.os.Bundle;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.song.activity.SongMainFragment;

import java.util.Map;

/**
 * 好唱点歌页面
 * 
 * 
 */
public class SongMainEntrance extends KanchangIdEntrance {
    public SongMainEntrance() {
        super(2003);
    }

    @Override
    protected void parse(Map<String, String> params) {
    }

    @Override
    protected void execute() {
        Bundle bundle = new Bundle();
        // The tab is fixed at index 0 whatever the link carries.
        bundle.putInt(KtvIntent.songMainTabKey, 0);
        FragmentLauncher.launchTab(SongMainFragment.class, bundle);
    }

}
