/*
 * Holds one page of ringtone results: a plain list and a colored list, a nextPage token, a total
 * and a status. appendRingtones adds further entries to the plain list.
 */
package com.zaltatro.ringtone.model;

import com.zaltatro.common.module.ringtone.model.Ringtone;

import java.util.List;

public class RingtonePage {

    private List<Ringtone> ringtones;
    private List<ColorRingtone> colorRingtones;
    private String nextPage;
    private int total;
    private int status;

    public List<Ringtone> getRingtones() {
        return ringtones;
    }

    public void setRingtones(List<Ringtone> mRingtoneList) {
        this.ringtones = mRingtoneList;
    }

    public List<ColorRingtone> getColorRingtones() {
        return colorRingtones;
    }

    public void setColorRingtones(List<ColorRingtone> mColorRingtoneList) {
        this.colorRingtones = mColorRingtoneList;
    }

    public void setStatus(int mStatus) {
        this.status = mStatus;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int mTotal) {
        this.total = mTotal;
    }

    public String getNextPage() {
        return nextPage;
    }

    public void setNextPage(String nextpage) {
        this.nextPage = nextpage;
    }

    public void appendRingtones(List<Ringtone> lstNewRings) {
        // Appends only when both lists exist. A null argument is ignored, and if no list was ever
        // set the new entries are dropped instead of starting one. The stored list must be mutable
        // for addAll, and total is left unchanged.
        if (lstNewRings != null && ringtones != null) {
            this.ringtones.addAll(lstNewRings);
        }
    }
}
