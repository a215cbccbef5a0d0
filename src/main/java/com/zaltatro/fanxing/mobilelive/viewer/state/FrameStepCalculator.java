/*
 * Picks a step value and a count from the span endTime - startTime and writes them into result[0]
 * and result[1]. result needs length 2, and it stays untouched when the span is 0 or negative.
 */
package com.zaltatro.fanxing.mobilelive.viewer.state;

public class FrameStepCalculator {

    public static void computeStep(long[] result, long startTime, long endTime, long giftTime) {
        long duration = endTime - startTime;
        if (duration > 0) {
            if (duration > 1000L) {
                result[0] = 16L;
                result[1] = clampFrames(giftTime, duration, result[0]);
            } else if (duration > 100L) {
                result[0] = 20L;
                result[1] = 18L;
            } else if (duration > 20L) {
                result[0] = 25L;
                result[1] = 2L;
            } else {
                result[0] = 50L;
                result[1] = 1L;
            }
        }
    }

    private static long clampFrames(long giftTime, long duration, long f) {
        int frameCount = (int) Math.ceil(giftTime * 1.0 / f); // 本礼物的动画帧数上限
        // With giftTime 160 and f 16, frameCount is 10: for duration 2000, 180 < 2000, so the
        // result is ceil(2000 / 10) = 200; with giftTime 1600 and duration 1500, 1800 >= 1500
        // gives 18.
        if (frameCount * 18 >= (int) duration) {
            return 18L;
        }
        return (long) Math.ceil(duration * 1.0 / frameCount);
    }

    public static long computeMaxProgress(long comboCount, long maxComboCount, long maxAddedCount, long addingStartTime,
                                          long giftTime) {
        long maxFramedCount = comboCount + maxAddedCount;
        long defaultFramedCount = (long) Math.ceil((System.currentTimeMillis() - addingStartTime) * 1.0 / giftTime
                * maxComboCount);
        // The larger of the counted total and the time-based estimate wins: 500 ms into a 1000 ms
        // giftTime with maxComboCount 10 gives 5, which beats comboCount 3 plus 1 added.
        return maxFramedCount >= defaultFramedCount ? maxFramedCount : defaultFramedCount;
    }
}
