package com.zaltatro.common.entity;

/** The picture quality of an MV: standard, high, full HD, ultra HD. */
public enum VideoQuality {

    SD, HD, FHD, UHD;

    /** The number that a downloaded MV file keeps for its quality (its quality type). */
    public int getValue() {
        return ordinal();
    }

    /** The quality for a kept number; SD for an unknown one. */
    public static VideoQuality fromValue(int value) {
        VideoQuality[] all = values();
        return value >= 0 && value < all.length ? all[value] : SD;
    }
}
