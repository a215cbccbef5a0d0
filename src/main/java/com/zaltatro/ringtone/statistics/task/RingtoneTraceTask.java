package com.zaltatro.ringtone.statistics.task;

import android.content.Context;

import com.zaltatro.common.statistics.trace.task.StatisticsEvent;

/** A ringtone page's click event with what was clicked (the extra, e.g. a category's name). */
public class RingtoneTraceTask extends StatisticsEvent {

    public RingtoneTraceTask(Context context, String key) {
        super(context, key);
    }

    public RingtoneTraceTask setExtra(String extra) {
        setSn(extra);
        return this;
    }
}
