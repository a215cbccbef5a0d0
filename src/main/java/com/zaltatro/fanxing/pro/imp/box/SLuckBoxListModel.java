/*
 * Wraps a list of LuckBoxModel entries, held under the field luckBox rather than list.
 */
package com.zaltatro.fanxing.pro.imp.box;

import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

import java.util.List;

public class SLuckBoxListModel implements PtcBaseEntity {

    public List<LuckBoxModel> luckBox;

    public List<LuckBoxModel> getLuckBox() {
        return luckBox;
    }
}
