package com.zaltatro.common.statistics.trace.task;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.statistics.StatisticsTask;

import java.util.ArrayList;
import java.util.List;

/**
 * A trace: what the user did, as a list of short keys and values ("a" the action's id, "b" its
 * name, ...) that {@link #assembleKeyValueList()} fills, sent as a GET query to the statistics
 * address of the settings (key {@code statistics.url}).
 */
public abstract class AbsStatisticsTask extends StatisticsTask {

    public static final ConfigKey STATISTICS_URL = new ConfigKey("statistics.url");

    protected KeyValueList mKeyValueList = new KeyValueList();

    public AbsStatisticsTask(Context context) {
        super(context);
    }

    /** Fills {@link #mKeyValueList}. */
    protected abstract void assembleKeyValueList();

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
