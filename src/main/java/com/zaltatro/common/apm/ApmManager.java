package com.zaltatro.common.apm;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.statistics.trace.task.AbsStatisticsTask;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Measures how long the app's operations take and how they end. For each {@link ApmDataEnum} a
 * record is opened by a start call, collects named values (e.g. "sf", "fs", "te"), the outcome and
 * the times of steps in between, and is sent to the statistics address when an end call closes
 * it. A time argument below 1 (the callers pass -2) means "now"; a larger one is a time of
 * {@link SystemClock#elapsedRealtime()} the caller took itself.
 * <p>
 * The many verbs are the callers' own names for these four acts: start, step, value, end.
 */
public class ApmManager {

    private static final ApmManager INSTANCE = new ApmManager();

    private final Map<ApmDataEnum, Record> records = new EnumMap<ApmDataEnum, Record>(ApmDataEnum.class);

    public static ApmManager getInstance() {
        return INSTANCE;
    }

    /** One operation being measured. */
    static class Record {
        long start = -1;
        Boolean success;
        final Map<String, String> values = new LinkedHashMap<String, String>();
    }

    private static long now(long time) {
        return time > 0 ? time : SystemClock.elapsedRealtime();
    }

    private synchronized Record record(ApmDataEnum key) {
        Record r = records.get(key);
        if (r == null) {
            r = new Record();
            records.put(key, r);
        }
        return r;
    }

    /** Opens the operation's record again, from this time. */
    public synchronized void startAt(ApmDataEnum key, long time) {
        if (key == null) {
            return;
        }
        Record r = new Record();
        r.start = now(time);
        records.put(key, r);
    }

    /** Notes the time since the start under the step's name. */
    public synchronized void markAt(ApmDataEnum key, String step, long time) {
        if (key == null) {
            return;
        }
        Record r = record(key);
        if (r.start >= 0) {
            r.values.put(step, String.valueOf(now(time) - r.start));
        }
    }

    public synchronized void success(ApmDataEnum key, boolean success) {
        if (key != null) {
            record(key).success = success;
        }
    }

    public synchronized void param(ApmDataEnum key, String name, String value) {
        if (key != null && name != null) {
            record(key).values.put(name, value);
        }
    }

    /** Closes the operation's record and sends it; without a start nothing is sent. */
    public void endAt(ApmDataEnum key, long time) {
        Record r;
        synchronized (this) {
            r = key == null ? null : records.remove(key);
        }
        if (r == null || r.start < 0) {
            return;
        }
        long duration = now(time) - r.start;
        StatisticsManager.post(new ApmTask(KGCommonApplication.getContext(), key, duration, r));
    }

    /**
     * Sends the operation's outcome now, with these values: an open record is closed with them
     * (its duration counts from its start); without one, a record of its own is sent (duration 0).
     */
    public void reportNow(ApmDataEnum key, boolean success, Map<String, String> values) {
        if (key == null) {
            return;
        }
        long now = SystemClock.elapsedRealtime();
        Record r;
        synchronized (this) {
            r = records.remove(key);
        }
        if (r == null) {
            r = new Record();
        }
        if (r.start < 0) {
            r.start = now;
        }
        r.success = success;
        if (values != null) {
            r.values.putAll(values);
        }
        StatisticsManager.post(new ApmTask(KGCommonApplication.getContext(), key, now - r.start, r));
    }

    /** The record as the statistics server takes it: type, duration in ms, outcome, values. */
    static class ApmTask extends AbsStatisticsTask {

        private final ApmDataEnum key;

        private final long duration;

        private final Record record;

        ApmTask(Context context, ApmDataEnum key, long duration, Record record) {
            super(context);
            this.key = key;
            this.duration = duration;
            this.record = record;
        }

        @Override
        protected void assembleKeyValueList() {
            mKeyValueList.add("a", "apm");
            mKeyValueList.add("type", key.name());
            mKeyValueList.add("te", duration);
            if (record.success != null) {
                mKeyValueList.add("state", record.success ? 1 : 0);
            }
            for (Map.Entry<String, String> e : record.values.entrySet()) {
                mKeyValueList.add(e.getKey(), e.getValue());
            }
        }
    }

    // ---- callers' names ----------------------------------------------------------------------

    public static void report(ApmDataEnum key) {
        INSTANCE.endAt(key, -2L);
    }

    public static void commit(ApmDataEnum key) {
        INSTANCE.endAt(key, -2L);
    }

    public static void reportFailure(ApmDataEnum key) {
        INSTANCE.success(key, false);
        INSTANCE.endAt(key, -2L);
    }

    public void setStartTime(ApmDataEnum key, long time) {
        startAt(key, time);
    }

    public void recordStartTime(ApmDataEnum key, long time) {
        startAt(key, time);
    }

    public void setEndTime(ApmDataEnum key, long time) {
        endAt(key, time);
    }

    public void addResult(ApmDataEnum key, Object value) {
        param(key, "sf", String.valueOf(value));
    }

    /** Ends the operation with one more value. */
    public void reportWithExtra(ApmDataEnum key, String name, String value) {
        param(key, name, value);
        endAt(key, -2L);
    }

    public void addExtras(ApmDataEnum key, Bundle values) {
        addParams(key, values);
    }

    public void addParams(ApmDataEnum key, Bundle values) {
        if (values == null) {
            return;
        }
        for (String name : values.keySet()) {
            param(key, name, String.valueOf(values.get(name)));
        }
    }

    public void start(ApmDataEnum key, long time) {
        startAt(key, time);
    }

    public void begin(ApmDataEnum key, long time) {
        startAt(key, time);
    }

    public void beginPhase(ApmDataEnum key, long time) {
        startAt(key, time);
    }

    public void startTiming(ApmDataEnum key, long time) {
        startAt(key, time);
    }

    public void startRecord(ApmDataEnum key, long time) {
        startAt(key, time);
    }

    public void startTrace(ApmDataEnum key, long time) {
        startAt(key, time);
    }

    public void startTime(ApmDataEnum key, long time) {
        startAt(key, time);
    }

    public void startRate(ApmDataEnum key, long time) {
        startAt(key, time);
    }

    public void startRequest(ApmDataEnum key, long time) {
        startAt(key, time);
    }

    public void markStart(ApmDataEnum key, long time) {
        startAt(key, time);
    }

    public void markLoadStart(ApmDataEnum key, long time) {
        startAt(key, time);
    }

    public void markRequestStart(ApmDataEnum key, long time) {
        startAt(key, time);
    }

    public void markRecordStart(ApmDataEnum key, long time) {
        startAt(key, time);
    }

    public void markFirstStart(ApmDataEnum key, long time) {
        startAt(key, time);
    }

    public void markUploadStart(ApmDataEnum key, long time) {
        startAt(key, time);
    }

    public void markQueryStart(ApmDataEnum key, long time) {
        startAt(key, time);
    }

    public void recordStart(ApmDataEnum key, long time) {
        startAt(key, time);
    }

    public void reset(ApmDataEnum key, long time) {
        startAt(key, time);
    }

    public void resetTiming(ApmDataEnum key, long time) {
        startAt(key, time);
    }

    public void resetDataValue(ApmDataEnum key, long time) {
        startAt(key, time);
    }

    public void setDataValue(ApmDataEnum key, long time) {
        startAt(key, time);
    }

    public void end(ApmDataEnum key, long time) {
        endAt(key, time);
    }

    public void endTiming(ApmDataEnum key, long time) {
        endAt(key, time);
    }

    public void endRecord(ApmDataEnum key, long time) {
        endAt(key, time);
    }

    public void endTrace(ApmDataEnum key, long time) {
        endAt(key, time);
    }

    public void endRate(ApmDataEnum key, long time) {
        endAt(key, time);
    }

    public void endRequest(ApmDataEnum key, long time) {
        endAt(key, time);
    }

    public void finish(ApmDataEnum key, long time) {
        endAt(key, time);
    }

    public void finishTiming(ApmDataEnum key, long time) {
        endAt(key, time);
    }

    public void stop(ApmDataEnum key, long time) {
        endAt(key, time);
    }

    public void stopTiming(ApmDataEnum key, long time) {
        endAt(key, time);
    }

    public void commit(ApmDataEnum key, long time) {
        endAt(key, time);
    }

    public void report(ApmDataEnum key, long time) {
        endAt(key, time);
    }

    public void reportEnd(ApmDataEnum key, long time) {
        endAt(key, time);
    }

    public void reportTime(ApmDataEnum key, long time) {
        endAt(key, time);
    }

    public void reportTimeOnly(ApmDataEnum key, long time) {
        endAt(key, time);
    }

    public void submit(ApmDataEnum key, long time) {
        endAt(key, time);
    }

    public void record(ApmDataEnum key, long time) {
        endAt(key, time);
    }

    public void recordEnd(ApmDataEnum key, long time) {
        endAt(key, time);
    }

    public void markEnd(ApmDataEnum key, long time) {
        endAt(key, time);
    }

    public void markFinish(ApmDataEnum key, long time) {
        endAt(key, time);
    }

    public void markLoadEnd(ApmDataEnum key, long time) {
        endAt(key, time);
    }

    public void markRequestEnd(ApmDataEnum key, long time) {
        endAt(key, time);
    }

    public void markPayFinished(ApmDataEnum key, long time) {
        endAt(key, time);
    }

    public void markUploadEnd(ApmDataEnum key, long time) {
        endAt(key, time);
    }

    public void markRecordEnd(ApmDataEnum key, long time) {
        endAt(key, time);
    }

    public void uploadRecord(ApmDataEnum key, long time) {
        endAt(key, time);
    }

    public void recordTime(ApmDataEnum key, long time) {
        endAt(key, time);
    }

    public void recordValue(ApmDataEnum key, long time) {
        endAt(key, time);
    }

    public void endPhase(ApmDataEnum key, long time) {
        endAt(key, time);
    }

    public void setError(ApmDataEnum key, long time) {
        endAt(key, time);
    }

    public void setDuration(ApmDataEnum key, long time) {
        endAt(key, time);
    }

    public void mark(ApmDataEnum key, long time) {
        markAt(key, "mark", time);
    }

    public void markStep(ApmDataEnum key, long time) {
        markAt(key, "markStep", time);
    }

    public void markPhase(ApmDataEnum key, long time) {
        markAt(key, "markPhase", time);
    }

    public void markLocating(ApmDataEnum key, long time) {
        markAt(key, "markLocating", time);
    }

    public void markConverted(ApmDataEnum key, long time) {
        markAt(key, "markConverted", time);
    }

    public void markShared(ApmDataEnum key, long time) {
        markAt(key, "markShared", time);
    }

    public void markUploaded(ApmDataEnum key, long time) {
        markAt(key, "markUploaded", time);
    }

    public void markOrderCreated(ApmDataEnum key, long time) {
        markAt(key, "markOrderCreated", time);
    }

    public void markRecordBegin(ApmDataEnum key, long time) {
        markAt(key, "markRecordBegin", time);
    }

    public void markRecordStarted(ApmDataEnum key, long time) {
        markAt(key, "markRecordStarted", time);
    }

    public void markResume(ApmDataEnum key, long time) {
        markAt(key, "markResume", time);
    }

    public void markResumed(ApmDataEnum key, long time) {
        markAt(key, "markResumed", time);
    }

    public void markViewReady(ApmDataEnum key, long time) {
        markAt(key, "markViewReady", time);
    }

    public void markViewCreated(ApmDataEnum key, long time) {
        markAt(key, "markViewCreated", time);
    }

    public void markNetworkDone(ApmDataEnum key, long time) {
        markAt(key, "markNetworkDone", time);
    }

    public void markTrace(ApmDataEnum key, long time) {
        markAt(key, "markTrace", time);
    }

    public void markCreated(ApmDataEnum key, long time) {
        markAt(key, "markCreated", time);
    }

    public void onPageResume(ApmDataEnum key, long time) {
        markAt(key, "onPageResume", time);
    }

    public void recordStep(ApmDataEnum key, long time) {
        markAt(key, "recordStep", time);
    }

    public void recordResumeStep(ApmDataEnum key, long time) {
        markAt(key, "recordResumeStep", time);
    }

    public void resume(ApmDataEnum key, long time) {
        markAt(key, "resume", time);
    }

    public void addDelegate(ApmDataEnum key, long time) {
        markAt(key, "addDelegate", time);
    }

    public void removeDelegate(ApmDataEnum key, long time) {
        markAt(key, "removeDelegate", time);
    }

    public void pauseDelegate(ApmDataEnum key, long time) {
        markAt(key, "pauseDelegate", time);
    }

    public void resumeDelegate(ApmDataEnum key, long time) {
        markAt(key, "resumeDelegate", time);
    }

    public void put(ApmDataEnum key, long time) {
        markAt(key, "put", time);
    }

    public void putLong(ApmDataEnum key, long time) {
        markAt(key, "putLong", time);
    }

    public void setValue(ApmDataEnum key, long time) {
        markAt(key, "setValue", time);
    }

    public void setTime(ApmDataEnum key, long time) {
        markAt(key, "setTime", time);
    }

    public void put(ApmDataEnum key, boolean success) {
        success(key, success);
    }

    public void setSuccess(ApmDataEnum key, boolean success) {
        success(key, success);
    }

    public void setResult(ApmDataEnum key, boolean success) {
        success(key, success);
    }

    public void setState(ApmDataEnum key, boolean success) {
        success(key, success);
    }

    public void setStatus(ApmDataEnum key, boolean success) {
        success(key, success);
    }

    public void setFlag(ApmDataEnum key, boolean success) {
        success(key, success);
    }

    public void putBoolean(ApmDataEnum key, boolean success) {
        success(key, success);
    }

    public void recordResult(ApmDataEnum key, boolean success) {
        success(key, success);
    }

    public void setDataStatus(ApmDataEnum key, boolean success) {
        success(key, success);
    }

    public void reportResult(ApmDataEnum key, boolean success) {
        success(key, success);
    }

    public void finish(ApmDataEnum key, boolean success) {
        success(key, success);
    }

    public void report(ApmDataEnum key, boolean success) {
        success(key, success);
    }

    public void addParam(ApmDataEnum key, String name, String value) {
        param(key, name, value);
    }

    public void addExtra(ApmDataEnum key, String name, String value) {
        param(key, name, value);
    }

    public void put(ApmDataEnum key, String name, String value) {
        param(key, name, value);
    }

    public void putParam(ApmDataEnum key, String name, String value) {
        param(key, name, value);
    }

    public void putExtra(ApmDataEnum key, String name, String value) {
        param(key, name, value);
    }

    public void putString(ApmDataEnum key, String name, String value) {
        param(key, name, value);
    }

    public void record(ApmDataEnum key, String name, String value) {
        param(key, name, value);
    }

    public void recordError(ApmDataEnum key, String name, String value) {
        param(key, name, value);
    }

    public void recordExtra(ApmDataEnum key, String name, String value) {
        param(key, name, value);
    }

    public void set(ApmDataEnum key, String name, String value) {
        param(key, name, value);
    }

    public void setInfo(ApmDataEnum key, String name, String value) {
        param(key, name, value);
    }

    public void setParam(ApmDataEnum key, String name, String value) {
        param(key, name, value);
    }

    public void setTag(ApmDataEnum key, String name, String value) {
        param(key, name, value);
    }

    public void setValue(ApmDataEnum key, String name, String value) {
        param(key, name, value);
    }

    public void report(ApmDataEnum key, String name, String value) {
        param(key, name, value);
    }
}
