/*
 * Mutable record of one clip segment holding an index, a label and start and end times; index and
 * label have setters only, while both times can be set and read back.
 */
package com.zaltatro.ringtone.model;

public class ClipSegment {
    private int index;
    private String label;
    private long startTime;
    private long endTime;

    public void setIndex(int index) {
        this.index = index;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

}
