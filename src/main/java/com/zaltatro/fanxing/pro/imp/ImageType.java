/*
 * Enumerates image kinds, each carrying a fixed integer code from 1 to 7 that getValue returns.
 */
package com.zaltatro.fanxing.pro.imp;

public enum ImageType {
    FXUSERLOGO(1),
    FXUSERABLUM(2),
    FXROOMCOVER(3),
    FXSTARCOVER(4),
    SING_AVATAR(5),
    SING_ALBUM(6),
    SING_RECORD(7);

    private int value;

    private ImageType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
