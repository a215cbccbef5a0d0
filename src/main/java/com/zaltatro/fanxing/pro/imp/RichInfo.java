package com.zaltatro.fanxing.pro.imp;

import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

/**
 * A user's rich level progress: the value reached, and the values where the current level starts
 * and the next one begins.
 */
public class RichInfo implements PtcBaseEntity {

    public double richValue;
    public int richCurValue;
    public int richNextValue;

    public double getRichValue() {
        return richValue;
    }

    public int getRichCurValue() {
        return richCurValue;
    }

    public int getRichNextValue() {
        return richNextValue;
    }
}
