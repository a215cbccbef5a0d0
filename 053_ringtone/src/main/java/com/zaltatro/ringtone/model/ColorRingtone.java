/*
 * Extends the shared Ringtone model with one integer colorType that its accessors store and return
 * unchanged.
 */
package com.zaltatro.ringtone.model;

import com.zaltatro.common.module.ringtone.model.Ringtone;

public class ColorRingtone extends Ringtone {

    private int colorType;

    public int getColorType() {
        return colorType;
    }

    public void setColorType(int colorType) {
        this.colorType = colorType;
    }

}
