package com.zaltatro.ktv.android.record.helper;

import com.zaltatro.framework.lyric.LyricData;
import com.zaltatro.ktv.android.record.entity.SongScoreEntity;

import java.util.Arrays;
import java.util.Map;

/**
 * Finds the lyric row that a play time falls in.
 */
public class LyricUtils {

    /**
     * The row (its begin time moved by adjust) that the time falls in: the last row begun by then,
     * -1 before the first. When given, currentRowEndBegin gets that row's end [0] and begin [1],
     * and nextRowStart[0] the next row's begin (0 after the last row).
     */
    public static int findRowIndex(LyricData lyricData, long currentTime, long[] currentRowEndBegin,
            long[] nextRowStart, long adjust) {
        if (lyricData == null || lyricData.getRowBeginTime() == null) {
            return -1;
        }
        long[] rowsBegin = lyricData.getRowBeginTime();
        long[] rowsDelayTime = lyricData.getRowDelayTime();
        int index = -1;
        for (int i = 0; i < rowsBegin.length && rowsBegin[i] + adjust <= currentTime; i++) {
            index = i;
        }
        if (index >= 0 && currentRowEndBegin != null && currentRowEndBegin.length > 1) {
            long delayTime = rowsDelayTime != null && rowsDelayTime.length > index ? rowsDelayTime[index] : 0L;
            currentRowEndBegin[1] = rowsBegin[index] + adjust;
            currentRowEndBegin[0] = currentRowEndBegin[1] + delayTime;
        }
        if (nextRowStart != null && nextRowStart.length > 0) {
            nextRowStart[0] = index + 1 < rowsBegin.length ? rowsBegin[index + 1] + adjust : 0L;
        }
        return index;
    }

    /** The end of a row: its begin plus its length. */
    public static long getRowEndTime(LyricData lyricData, int row) {
        long[] begin = lyricData.getRowBeginTime();
        long[] delay = lyricData.getRowDelayTime();
        return begin[row] + (delay != null && delay.length > row ? delay[row] : 0L);
    }

    /** The end of the row that the time falls in; the time itself before the first row. */
    public static long getRowEndTimeAt(LyricData lyricData, long time) {
        int row = findRowIndex(lyricData, time, null, null, 0);
        return row < 0 ? time : Math.max(time, getRowEndTime(lyricData, row));
    }

    /**
     * The end of the last row begun before the time that has a score (rows are the score map's
     * keys); the time itself when no such row is scored.
     */
    public static long getRowEndTimeWithScore(LyricData lyricData, long time, Map<Integer, SongScoreEntity> scoreMap) {
        int row = findRowIndex(lyricData, time, null, null, 0);
        for (; row >= 0; row--) {
            if (scoreMap != null && scoreMap.containsKey(row)) {
                return getRowEndTime(lyricData, row);
            }
        }
        return time;
    }

    /** The rows that begin within [start, end), their times kept. */
    public static LyricData cutLyric(LyricData lyricData, long start, long end) {
        long[] begin = lyricData.getRowBeginTime();
        int from = 0;
        while (from < begin.length && begin[from] < start && getRowEndTime(lyricData, from) <= start) {
            from++;
        }
        int to = from;
        while (to < begin.length && begin[to] < end) {
            to++;
        }
        return new LyricData(Arrays.copyOfRange(lyricData.getWords(), from, to), Arrays.copyOfRange(begin, from, to),
                copy(lyricData.getRowDelayTime(), from, to), copy(lyricData.getWordBeginTime(), from, to),
                copy(lyricData.getWordDelayTime(), from, to));
    }

    private static long[] copy(long[] a, int from, int to) {
        return a == null ? null : Arrays.copyOfRange(a, from, Math.min(to, a.length));
    }

    private static long[][] copy(long[][] a, int from, int to) {
        return a == null ? null : Arrays.copyOfRange(a, from, Math.min(to, a.length));
    }
}
