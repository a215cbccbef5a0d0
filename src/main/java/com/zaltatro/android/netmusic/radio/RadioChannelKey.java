/*
 * Value key for a radio channel; two keys are equal when fmId and fmType both match.
 */
package com.zaltatro.android.netmusic.radio;

public class RadioChannelKey {
    private int fmId;
    private int fmType;

    public RadioChannelKey() {
    }

    public int getFmId() {
        return fmId;
    }

    public void setFmId(int fmId) {
        this.fmId = fmId;
    }

    public int getFmType() {
        return fmType;
    }

    public void setFmType(int fmType) {
        this.fmType = fmType;
    }

    @Override
    public int hashCode() {
        // Example: fmId 2 and fmType 3 hash to 31*2+3 = 65; equal keys always hash alike.
        return 31 * fmId + fmType;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof RadioChannelKey &&
                ((RadioChannelKey) other).fmId == fmId
                && ((RadioChannelKey) other).fmType == fmType;
    }
}
