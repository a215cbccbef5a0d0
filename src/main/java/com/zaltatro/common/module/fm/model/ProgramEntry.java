package com.zaltatro.common.module.fm.model;

/** One programme of a station's schedule: its station, name and time ("HH:mm-HH:mm"). */
public class ProgramEntry {

    private long channelKey;
    private String programName;
    private String programTime;

    public long getChannelKey() { return channelKey; }
    public void setChannelKey(long channelKey) { this.channelKey = channelKey; }
    public String getProgramName() { return programName; }
    public void setProgramName(String programName) { this.programName = programName; }
    public String getProgramTime() { return programTime; }
    public void setProgramTime(String programTime) { this.programTime = programTime; }
}
