/*
 * Wraps the list of LuckBoxModel entries returned for a room's lucky boxes.
 */
package com.zaltatro.fanxing.pro.imp.box;

import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

import java.util.List;

public class LuckBoxListModel implements PtcBaseEntity {

    public List<LuckBoxModel> list;

    public List<LuckBoxModel> getList() {
        return list;
    }
}
