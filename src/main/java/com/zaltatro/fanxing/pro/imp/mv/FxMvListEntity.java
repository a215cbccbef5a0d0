/*
 * The result type of MvListProtocol.loadMvList: a total plus a list of FxMvEntity, both public
 * fields that are also exposed through getters.
 */
package com.zaltatro.fanxing.pro.imp.mv;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

import java.util.List;

public class FxMvListEntity implements PtcBaseEntity {

    public int total;
    /**
     * Null until something assigns it, because the constructor creates no list.
     */
    public List<FxMvEntity> mvList;

    public FxMvListEntity() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    public int getTotal() {
        return total;
    }

    public List<FxMvEntity> getMvList() {
        return mvList;
    }
}
