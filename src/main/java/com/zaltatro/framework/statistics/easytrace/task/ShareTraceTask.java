package com.zaltatro.framework.statistics.easytrace.task;

import android.content.Context;

import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.entity.ShareTraceEvent;

/** Traces a share: what is shared ("svar1"), the platform ("ivar1") and its kind ("type"). */
public class ShareTraceTask extends TraceTask {

    private final int type;

    public ShareTraceTask(Context context, ShareTraceEvent share) {
        super(context, new EasyTraceEvent("SHARE").withDescription(share.getPlatform()), share.getName());
        type = share.getType();
    }

    @Override
    protected void assembleKeyValueList() {
        super.assembleKeyValueList();
        mKeyValueList.add("type", type);
    }
}
