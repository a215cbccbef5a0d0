package com.zaltatro.ktv.android.song.activity;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.ktv.android.dynamic.KtvSwipeBaseFragment;

/**
 * Common base type for the song screens, the song home's tabs; it only adds the debug-only Hack
 * reference to KtvSwipeBaseFragment.
 */
public abstract class KtvSongBaseFragment extends KtvSwipeBaseFragment {

    public KtvSongBaseFragment() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }
}
