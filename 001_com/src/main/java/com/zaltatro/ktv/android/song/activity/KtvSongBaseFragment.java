package com.zaltatro.ktv.android.song.activity;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;

/**
 * Common base type for the song screens; it only adds the debug-only Hack reference to
 * KtvBaseFragment.
 */
public abstract class KtvSongBaseFragment extends KtvBaseFragment {

    public KtvSongBaseFragment() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }
}
