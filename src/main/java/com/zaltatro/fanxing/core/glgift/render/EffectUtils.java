package com.zaltatro.fanxing.core.glgift.render;

/**
 * Numbers of the GL gift effects (renderer stand-in): the plain effect spreads one sprite per
 * gift, and the shaped effects have no path points.
 */
public class EffectUtils {

    private EffectUtils() {
    }

    public static int getSpreadFromId(int effectId) {
        return 1;
    }

    public static float[] buildPathPoints(EffectType type) {
        return new float[0];
    }
}
