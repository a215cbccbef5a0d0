package com.zaltatro.fanxing.liveroom.widget.glgift;

/**
 * Target points of the counted gift patterns and the sprite count of other gift counts.
 * Part of the GL gift renderer's stand-in: every pattern is a plain heart of points, with more
 * points for a larger set type; other counts show one sprite per gift, at most 50.
 */
public class GiftPointSet {

    private static final int MAX_RANDOM_POINTS = 50;
    private static final float HEART_SCALE = 0.045f;

    private GiftPointSet() {
    }

    public static int getPointCount(int count) {
        return Math.max(1, Math.min(count, MAX_RANDOM_POINTS));
    }

    /** Interleaved x,y pairs in the scene's coordinates (the short side spans -1..1). */
    public static float[] getPointSet(GiftSetType type) {
        int n = 12 + 4 * type.ordinal();
        float[] points = new float[2 * n];
        for (int i = 0; i < n; i++) {
            double t = 2 * Math.PI * i / n;
            double s = Math.sin(t);
            points[2 * i] = (float) (16 * s * s * s) * HEART_SCALE;
            points[2 * i + 1] = (float) (13 * Math.cos(t) - 5 * Math.cos(2 * t)
                    - 2 * Math.cos(3 * t) - Math.cos(4 * t)) * HEART_SCALE;
        }
        return points;
    }
}
