package com.zaltatro.framework.effective.impl;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.statistics.trace.task.AbsStatisticsTask;
import com.zaltatro.framework.effective.EffectiveEvent;
import com.zaltatro.framework.effective.SearchValidityStats;

/** Sends a search's validity record to the statistics address. */
public class EffectiveSearchEvent extends EffectiveEvent {

    @Override
    public void submit(final SearchValidityStats stats) {
        StatisticsManager.post(new AbsStatisticsTask(KGCommonApplication.getContext()) {
            @Override
            protected void assembleKeyValueList() {
                mKeyValueList.add("a", "search_validity");
                mKeyValueList.add("keyword", stats.getSearchKeyword());
                mKeyValueList.add("input", stats.getInputType());
                mKeyValueList.add("valid", stats.getValidType());
                mKeyValueList.add("status", stats.getStatus());
                mKeyValueList.add("result", stats.getResult());
                mKeyValueList.add("validfile", stats.getValidFileName());
                mKeyValueList.add("validindex", stats.getValidFileIndex());
                mKeyValueList.add("invalidfile", stats.getInvalidFileName());
                mKeyValueList.add("invalidindex", stats.getInvalidFileIndex());
                mKeyValueList.add("counts", stats.getTypeOneCount() + "," + stats.getTypeTwoCount() + ","
                        + stats.getTypeThreeCount() + "," + stats.getTypeFourCount() + ","
                        + stats.getTypeFiveCount() + "," + stats.getTypeSixCount());
            }
        });
    }
}
