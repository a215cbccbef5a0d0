package com.zaltatro.ktv.android.record.helper;

import com.zaltatro.framework.lyric.LyricData;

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
}
