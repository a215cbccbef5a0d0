package com.zaltatro.ringtone.model;

import com.zaltatro.common.module.ringtone.model.Ringtone;

/**
 * A ringtone as the module's lists show it, read from the module's tables.
 */
public class ImageRingtone extends Ringtone {

    private static final long serialVersionUID = 1L;

    private ImageInfo imageInfo;
    private String memo;
    private int playTimes;

    /** The ringtone's picture and topic; null when it has none. */
    public ImageInfo getImageInfo() {
        return imageInfo;
    }

    /** The note shown under the name (a colour ring's topic). */
    public String getMemo() {
        return memo;
    }

    /** How often the ringtone was played. */
    public int getPlayTimes() {
        return playTimes;
    }
}
