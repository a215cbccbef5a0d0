package com.zaltatro.framework.statistics.easytrace.task;

import android.content.Context;

import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.entity.SearchRecord;

/** Sends one search's record (type, word, source, result and response time) to the statistics address. */
public class SearchRecordTask extends TraceTask {

    private final SearchRecord record;

    public SearchRecordTask(Context context, SearchRecord record) {
        super(context, new EasyTraceEvent("SEARCH_RECORD"));
        this.record = record;
    }

    @Override
    protected void assembleKeyValueList() {
        mKeyValueList.add("a", "search_record");
        mKeyValueList.add("type", record.getType());
        mKeyValueList.add("stype", record.getSearchType());
        mKeyValueList.add("keyword", record.getKeyword());
        mKeyValueList.add("input", record.getInputSource());
        mKeyValueList.add("success", record.isSuccess() ? 1 : 0);
        mKeyValueList.add("result", record.hasResult() ? 1 : 0);
        mKeyValueList.add("total", record.getTotal());
        mKeyValueList.add("time", record.getResponseTime());
    }
}
