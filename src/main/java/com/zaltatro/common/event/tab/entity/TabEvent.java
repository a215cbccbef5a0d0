package com.zaltatro.common.event.tab.entity;

import android.content.Context;

import com.zaltatro.common.event.tab.TabTarget;

/** A page's request that the host show one of the main screen's tabs. */
public class TabEvent {

    public final Context context;

    public final TabTarget target;

    public TabEvent(Context context, TabTarget target) {
        this.context = context;
        this.target = target;
    }
}
