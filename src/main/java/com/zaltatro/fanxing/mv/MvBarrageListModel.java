/*
 * Reply data for an MV's barrage: a total count and a list of MvBarrageModel entries, read through
 * getters.
 */
package com.zaltatro.fanxing.mv;

import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

import java.util.List;

public class MvBarrageListModel implements PtcBaseEntity {
    public int total;
    public List<MvBarrageModel> barrageList;

    public int getTotal() {
        return total;
    }

    public List<MvBarrageModel> getBarrageList() {
        return barrageList;
    }
}
