package com.zaltatro.framework.statistics.easytrace.task;

import android.content.Context;

import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;

/**
 * A lyric search's outcome: the code its caller gives (the lyric search screen: -1
 * found, 18 nothing found, 0 failed) and whether the player searched by itself or the user did.
 */
public class LyricSearchTraceTask extends TraceTask {

    public LyricSearchTraceTask(Context context, int result, boolean auto) {
        super(context, new EasyTraceEvent(auto ? "LYRIC_AUTO_SEARCH" : "LYRIC_SEARCH"), String.valueOf(result));
    }
}
