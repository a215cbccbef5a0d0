/*
 * Fills a two-slot control array from buffer sizes and playback position. update takes the gap
 * between cached and total and picks one of four bands: above 1000, above 100, above 20, or the
 * rest. It writes a band value into ctl[0] and has computeDelay write a first ctl[1]. clampDelay
 * may then raise ctl[1] according to which quarter of duration currentFrame falls in. Callers read
 * both slots of ctl after update returns.
 */
package com.zaltatro.fanxing.mobilelive.buffer;

public class BufferPolicy {
    /**
     * ctl needs at least two slots; a null ctl is left alone and nothing is computed. Example:
     * total 500, cached 2000 and duration 4000 give an interval of 1000 and a gap of 1500, so
     * ctl[0] becomes 16 and ctl[1] becomes 1500*16/1000 = 24, plus 500, which is 524.
     */
    public static void update(int[] ctl, int total, int cached, long currentFrame, long duration) {
        if (ctl == null) {
            return;
        }
        // A duration under 4 gives an interval of 0, and computeDelay then falls back to the fixed
        // floor of the band.
        long keyframeInterval = duration / 4L;
        int period = cached - total;
        if (period > 1000) {
            ctl[0] = 16;
            computeDelay(ctl, 1, total, period, keyframeInterval);
        } else if (period > 100) {
            ctl[0] = 20;
            computeDelay(ctl, 2, total, period, keyframeInterval);
        } else if (period > 20) {
            ctl[0] = 25;
            computeDelay(ctl, 3, total, period, keyframeInterval);
        } else {
            ctl[0] = 50;
            computeDelay(ctl, 4, total, period, keyframeInterval);
        }
        clampDelay(ctl, total, cached, currentFrame, duration);
    }

    /**
     * Writes ctl[1] as a band-specific amount plus total. Bands 2 to 4 divide a fixed constant by
     * the interval, while band 1 scales the gap by 16 over the interval. Each result is raised to
     * a floor of 1, 2, 18 or 18, and the floor alone is used when the interval is zero or
     * negative. Any other phase leaves ctl[1] untouched.
     */
    private static void computeDelay(int[] ctl, int phase, int total, int period, long keyframeInterval) {
        if (phase == 4) {
            if (keyframeInterval <= 0L) {
                ctl[1] = 1;
            } else {
                ctl[1] = (int) (1000L / keyframeInterval);
                if (ctl[1] < 1) {
                    ctl[1] = 1;
                }
            }
            ctl[1] += total;
        } else if (phase == 3) {
            if (keyframeInterval <= 0L) {
                ctl[1] = 2;
            } else {
                ctl[1] = (int) (2000L / keyframeInterval);
                if (ctl[1] < 2) {
                    ctl[1] = 2;
                }
            }
            ctl[1] += total;
        } else if (phase == 2) {
            if (keyframeInterval <= 0L) {
                ctl[1] = 18;
            } else {
                ctl[1] = (int) (18000L / keyframeInterval);
                if (ctl[1] < 18) {
                    ctl[1] = 18;
                }
            }
            ctl[1] += total;
        } else if (phase == 1) {
            if (keyframeInterval <= 0L) {
                ctl[1] = 18;
            } else {
                ctl[1] = (int) (period * 16 / keyframeInterval);
                if (ctl[1] < 18) {
                    ctl[1] = 18;
                }
            }
            ctl[1] += total;
        }
    }

    /**
     * Only ever raises ctl[1]. Example: interval 1000, currentFrame 1500, cached 2000 and total
     * 1800 give phase 2 and a gap of 200, so the floor is 900*500/1000 + 1000 = 1450, and ctl[1]
     * becomes 1450 if it was smaller.
     */
    private static void clampDelay(int[] ctl, int total, int cached, long currentFrame, long duration) {
        long keyframeInterval = duration / 4L;
        // durations shorter than four units give no interval to divide by
        if (keyframeInterval == 0L) {
            return;
        }
        // Counts quarters of duration starting from 1; a currentFrame of four intervals or more
        // gives 5 or higher, and no branch below applies.
        int phase = (int) (currentFrame / keyframeInterval) + 1;
        int period = cached - total;
        if (phase == 1 && period > 1000) {
            int minDelay = (int) ((period - 1000.0F) * currentFrame / keyframeInterval + total);
            if (ctl[1] < minDelay) {
                ctl[1] = minDelay;
            }
        } else if (phase == 2 && period > 100) {
            int minDelay = (int) (900L * (currentFrame - keyframeInterval) / keyframeInterval + (cached - 1000));
            if (ctl[1] < minDelay || ctl[1] < cached - 1000.0F) {
                ctl[1] = Math.max(minDelay, (int) (cached - 1000.0F));
            }
        } else if (phase == 3 && period > 20) {
            int minDelay = (int) (80L * (currentFrame - 2L * keyframeInterval) / keyframeInterval + (cached - 100));
            if (ctl[1] < minDelay || ctl[1] < cached - 100.0F) {
                ctl[1] = Math.max(minDelay, (int) (cached - 100.0F));
            }
        } else if (phase == 4 && period > 0) {
            int minDelay = (int) (20L * (currentFrame - 3L * keyframeInterval) / keyframeInterval + (cached - 20));
            if (ctl[1] < minDelay || ctl[1] < cached - 20.0F) {
                ctl[1] = Math.max(minDelay, (int) (cached - 20.0F));
            }
        }
    }
}
