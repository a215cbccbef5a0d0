package com.zaltatro.common.statistics.trace.task;

import android.content.Context;

/**
 * One event of the user (a key of {@link com.zaltatro.common.statistics.trace.StatisticsKeys}),
 * with what it concerns: "a" the event, "sn" the name of the item (a song, a ringtone), "fo"
 * where it came from, "svar1" a value such as the search word ("svar2" a second one), "ivar1" a
 * further value such as the carrier or the share target.
 */
public class StatisticsEvent extends AbsStatisticsTask {

    private final String key;

    private String source;

    private String value;

    private String sn;

    private String ivar1;

    private String svar2;

    public StatisticsEvent(Context context, String key) {
        super(context);
        this.key = key;
    }

    public StatisticsEvent(Context context, String key, String source, String value) {
        this(context, key);
        this.source = source;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    /** The name of the item the event concerns. */
    public StatisticsEvent setSn(String sn) {
        this.sn = sn;
        return this;
    }

    public StatisticsEvent setSource(String source) {
        this.source = source;
        return this;
    }

    public StatisticsEvent setValue(String value) {
        this.value = value;
        return this;
    }

    public StatisticsEvent setFo(String source) {
        return setSource(source);
    }

    public StatisticsEvent setSvar1(String value) {
        return setValue(value);
    }

    public StatisticsEvent setSvar2(String svar2) {
        this.svar2 = svar2;
        return this;
    }

    public StatisticsEvent setIvar1(String ivar1) {
        this.ivar1 = ivar1;
        return this;
    }

    @Override
    protected void assembleKeyValueList() {
        mKeyValueList.add("a", key);
        if (sn != null) {
            mKeyValueList.add("sn", sn);
        }
        if (source != null) {
            mKeyValueList.add("fo", source);
        }
        if (value != null) {
            mKeyValueList.add("svar1", value);
        }
        if (svar2 != null) {
            mKeyValueList.add("svar2", svar2);
        }
        if (ivar1 != null) {
            mKeyValueList.add("ivar1", ivar1);
        }
    }
}
