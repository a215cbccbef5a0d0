package com.zaltatro.framework.statistics.kpi;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.statistics.trace.task.AbsStatisticsTask;

/**
 * A counted event of the KPI statistics, by its number (18: the VIP page opened from the
 * playlists page): "a" is "kpi" and "event" the number.
 */
public class KpiEvent extends AbsStatisticsTask {

    private final int event;

    public KpiEvent(int event) {
        super(KGCommonApplication.getContext());
        this.event = event;
    }

    @Override
    protected void assembleKeyValueList() {
        mKeyValueList.add("a", "kpi");
        mKeyValueList.add("event", event);
    }
}
