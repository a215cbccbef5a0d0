package com.zaltatro.fanxing.pro.imp;

import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

/**
 * A user's star level progress: the value reached, and the values where the current level starts
 * and the next one begins.
 */
public class StarInfo implements PtcBaseEntity {

    public double starValue;
    public int starCurValue;
    public int starNextValue;

    public double getStarValue() {
        return starValue;
    }

    public int getStarCurValue() {
        return starCurValue;
    }

    public int getStarNextValue() {
        return starNextValue;
    }
}
