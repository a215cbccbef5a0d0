/*
 * Adds an optional svar3 field to the shared statistics task. Callers set it through the chainable
 * setSvar3 before the list is built, and assembleKeyValueList appends it after the base entries
 * only when it is non-empty.
 */
package com.zaltatro.ringtone.stats;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.common.statistics.entity.StatisticsData;
import com.zaltatro.common.statistics.trace.task.AbsStatisticsTask;

public class Svar3Stat extends AbsStatisticsTask {
    public Svar3Stat(Context context, StatisticsData mItem) {
        super(context, mItem);
    }
    
    // SVAR3
    private String svar3Value;

    @Override
    protected void assembleKeyValueList() {
        super.assembleKeyValueList();

        if (!TextUtils.isEmpty(svar3Value)) {
            this.mKeyValueList.add("svar3", svar3Value);
        }
    }
    
    public Svar3Stat setSvar3(String svar3) {
        this.svar3Value = svar3;
        return this;
    }
}
