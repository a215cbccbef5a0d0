/*
 * Wraps a list of PackRingtone entries together with a total count and a status code.
 */
package com.zaltatro.ringtone.model;

import com.zaltatro.common.module.ringtone.model.PackRingtone;

import java.util.List;

public class PackRingtoneResult {

    private List<PackRingtone> packRingtones;
    private int total;
    private int status;

    public List<PackRingtone> getPackRingtones() {
        return packRingtones;
    }

    public void setPackRingtones(List<PackRingtone> mPackRingtoneList) {
        this.packRingtones = mPackRingtoneList;
        // Keeps total in step with the list: a null list gives 0 and a list of 5 gives 5. A later
        // setTotal call overrides that count, so call order decides what getTotal returns.
        if (mPackRingtoneList != null) {
            total = mPackRingtoneList.size();
        } else {
            total = 0;
        }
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

}
