/*
 * The top-level result that MvFollowListProtocol.loadFollowList parses. It holds a count and a
 * list of FxMvFollowEntity.
 */
package com.zaltatro.fanxing.pro.imp.mv;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

import java.util.List;

public class FxMvFollowListEntity implements PtcBaseEntity {

    public int totalFocusStar; // 个数
    public List<FxMvFollowEntity> starMv; // mv关注集合

    public FxMvFollowListEntity() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    /**
     * The getter names differ from the fields they read: getTotal returns totalFocusStar, and
     * getStarMvList returns starMv.
     */
    public int getTotal() {
        return totalFocusStar;
    }

    public List<FxMvFollowEntity> getStarMvList() {
        return starMv;
    }
}
