package com.zaltatro.framework.statistics.easytrace.task;

import android.content.Context;

import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;

/** The user turned a playlist's offline keeping on or off, on the page of that path. */
public class OfflineTraceTask extends TraceTask {

    public OfflineTraceTask(Context context, boolean on, String sourcePath) {
        super(context, new EasyTraceEvent(on ? "PLAYLIST_OFFLINE_ON" : "PLAYLIST_OFFLINE_OFF").withSourcePath(sourcePath));
    }
}
