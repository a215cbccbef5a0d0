package com.zaltatro.ktv.framework.common.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * What a chorus recording mixes: the file it writes, the accompaniment and the partner's voice,
 * the span of the accompaniment and the spans where either voice is muted. The service hands it
 * to the engine as the engine's own record parameters.
 */
public class RecordParam {
    private String destpath;
    private String accompany;
    private String accompany2;
    private long startMs;
    private long endMs;
    private int formattype;
    private List<Interval> accompany2MuteIntervals = new ArrayList<Interval>();
    private List<Interval> recordMuteIntervals = new ArrayList<Interval>();

    public RecordParam(String destpath, String accompany, String accompany2, int formattype,
            List<Interval> accompany2MuteIntervals, List<Interval> recordMuteIntervals) {
        this.destpath = destpath;
        this.accompany = accompany;
        this.accompany2 = accompany2;
        this.formattype = formattype;
        this.accompany2MuteIntervals = accompany2MuteIntervals;
        this.recordMuteIntervals = recordMuteIntervals;
    }

    public String getDestpath() {
        return destpath;
    }

    public String getAccompany() {
        return accompany;
    }

    public String getAccompany2() {
        return accompany2;
    }

    public long getStartMs() {
        return startMs;
    }

    public void setStartMs(long startMs) {
        this.startMs = startMs;
    }

    public long getEndMs() {
        return endMs;
    }

    public void setEndMs(long endMs) {
        this.endMs = endMs;
    }

    public int getFormattype() {
        return formattype;
    }

    public List<Interval> getAccompany2MuteIntervals() {
        return accompany2MuteIntervals;
    }

    public List<Interval> getRecordMuteIntervals() {
        return recordMuteIntervals;
    }
}
