package com.zaltatro.common.entity;

/** The sound quality of a song file: standard, high, or lossless (super). */
public enum SongQuality {

    STANDARD, HIGH, SUPER;

    /** The number that a song file keeps for its quality (its quality type). */
    public int getType() {
        return ordinal();
    }
}
