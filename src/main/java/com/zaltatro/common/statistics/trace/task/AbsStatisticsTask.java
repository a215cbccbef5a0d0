package com.zaltatro.common.statistics.trace.task;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.statistics.StatisticsTask;
import com.zaltatro.common.statistics.entity.StatisticsData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A trace: what the user did, as a list of short keys and values ("a" the action's id, "b" its
 * name, ...) that {@link #assembleKeyValueList()} fills, sent as a GET query to the statistics
 * address of the settings (key {@code statistics.url}).
 * <p>
 * A task made with a {@link StatisticsData} record sends the record's fields; a subclass decides
 * in {@link #shouldReport()} or {@link #isCountableType()} which records are sent at all.
 */
public abstract class AbsStatisticsTask extends StatisticsTask {

    public static final ConfigKey STATISTICS_URL = new ConfigKey("statistics.url");

    protected KeyValueList mKeyValueList = new KeyValueList();

    private final StatisticsData mEntity;

    public AbsStatisticsTask(Context context) {
        this(context, null);
    }

    public AbsStatisticsTask(Context context, StatisticsData entity) {
        super(context);
        this.mEntity = entity;
    }

    /** The record this task sends, or null. */
    public StatisticsData getEntity() {
        return mEntity;
    }

    public StatisticsData getEvent() {
        return mEntity;
    }

    /** Whether this record is sent at all; every record by default. */
    protected boolean shouldReport() {
        return true;
    }

    /** Whether the record's type is one that is counted; every type by default. */
    protected boolean isCountableType() {
        return true;
    }

    @Override
    public boolean canSend() {
        return shouldReport() && isCountableType();
    }

    /** Fills {@link #mKeyValueList}; by default with the fields of the record, in their order. */
    protected void assembleKeyValueList() {
        if (mEntity == null) {
            return;
        }
        for (Map.Entry<String, Object> e : mEntity.toMap().entrySet()) {
            mKeyValueList.add(e.getKey(), e.getValue());
        }
    }

    @Override
    public ConfigKey getConfigKey() {
        return STATISTICS_URL;
    }

    @Override
    public String getUrl() {
        return ConfigManager.getInstance().getString(getConfigKey());
    }

    @Override
    public String getRequestType() {
        return "GET";
    }

    @Override
    public void initParams() {
        mKeyValueList.clear();
        assembleKeyValueList();
        for (String[] kv : mKeyValueList.entries) {
            mParams.put(kv[0], kv[1]);
        }
    }

    /** Keys and values in the order they were added. */
    public static class KeyValueList {

        private final List<String[]> entries = new ArrayList<String[]>();

        public KeyValueList add(String key, Object value) {
            entries.add(new String[] {key, value == null ? "" : String.valueOf(value)});
            return this;
        }

        public void clear() {
            entries.clear();
        }

        public int size() {
            return entries.size();
        }
    }
}
