/*
 * Matches kanchangid 2004 and opens the theme list fragment with no arguments; link parameters are
 * not read.
 */
package com.zaltatro.ktv.android.app.entrance;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.ktv.android.song.activity.ThemeListFragment;

import java.util.Map;

/**
 * 主题曲首页
 * 
 * 
 */
public class ThemeListEntrance extends KanchangIdEntrance {
    public ThemeListEntrance() {
        super(2004);
    }

    @Override
    protected void parse(Map<String, String> params) {
    }

    @Override
    protected void execute() {
        FragmentLauncher.launch(ThemeListFragment.class, null);
    }

}
