/*
 * Lists the gift counts that have a dedicated pattern layout. calcType maps an exact count to its
 * constant. Any other count, including 0 or a negative count, maps to TYPE_NONE, which
 * GiftsManager treats as the random layout.
 */
package com.zaltatro.fanxing.liveroom.widget.glgift;

/**
 * 礼物技能
 */

public enum GiftSetType {
    TYPE_NONE,
    TYPE_50,
    TYPE_99,
    TYPE_100,
    TYPE_300,
    TYPE_520,
    TYPE_1314,
    TYPE_3344,
    TYPE_6666,
    TYPE_9999;

    public static GiftSetType calcType(int count) {
        if (count == 50) {
            return TYPE_50;
        } else if (count == 99) {
            return TYPE_99;
        } else if (count == 100) {
            return TYPE_100;
        } else if (count == 300) {
            return TYPE_300;
        } else if (count == 520) {
            return TYPE_520;
        } else if (count == 1314) {
            return TYPE_1314;
        } else if (count == 3344) {
            return TYPE_3344;
        } else if (count == 6666) {
            return TYPE_6666;
        } else if (count == 9999) {
            return TYPE_9999;
        }
        // Near matches such as 51 also land here.
        return TYPE_NONE;
    }
}
