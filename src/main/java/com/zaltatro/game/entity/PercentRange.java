/*
 * Holds a min and a max int bound with a percent value as a double; DiscountInfo keeps a list of
 * these. Nothing checks min against max or limits percent, so any values set come back unchanged.
 */
package com.zaltatro.game.entity;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class PercentRange {


    private int min;
    private int max;
    private double percent;

    public PercentRange() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    public int getMin() {
        return min;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public double getPercent() {
        return percent;
    }

    public void setPercent(double percent) {
        this.percent = percent;
    }

}
