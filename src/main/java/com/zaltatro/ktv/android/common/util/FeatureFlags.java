/*
 * Interprets integer flags as booleans, where only 1 means true, and holds two mutable static
 * switches that default to true.
 */
package com.zaltatro.ktv.android.common.util;

public class FeatureFlags {

    public static boolean isFxWithIcon(final int isFx, final int showFxIcon) {
        if (isFx == 0) {
            return false;
        }

        return isFx == 1 && showFxIcon == 1;
    }

    public static boolean isStarSong(final int isStar) {
        return isStar == 1;
    }


    public static boolean fxEnabled = true;
    public static boolean starEnabled = true;

}
