package com.zaltatro.ktv.android.common.utils;

/**
 * Which badge a player's head shows: the star badge for a certified star, else the live-room
 * badge for a player who has a live room and lets it be shown.
 */
public class AuthIconHelper {

    public static boolean isStarAuth(int isStar) {
        return isStar == 1;
    }

    public static boolean isFxAuth(int isFx, int showFxIcon) {
        return isFx == 1 && showFxIcon == 1;
    }
}
