package com.zaltatro.common.business.unicom.entity;

/** A luck draw that goes with subscribing, while the carrier runs one. */
public class UnicomPrize {

    private final boolean luckDrawOn;

    public UnicomPrize(boolean luckDrawOn) {
        this.luckDrawOn = luckDrawOn;
    }

    public boolean isLuckDrawOn() {
        return luckDrawOn;
    }

    public boolean isLuckEnabled() {
        return luckDrawOn;
    }
}
