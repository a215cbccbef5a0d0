/*
 * Groups one followed user's identity fields (room id, user id, nickname, logo, status) with that
 * user's MV list. FxMvFollowListEntity collects these per-user entries.
 */
package com.zaltatro.fanxing.pro.imp.mv;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

import java.util.List;

public class FxMvFollowEntity implements PtcBaseEntity {

    public int roomId;
    public long userId;
    public String nickName;
    public String userLogo;
    public int status; // 状态
    public int mvTotal; // 总数
    /**
     * Left null unless something assigns it, since the constructor creates no list. Nothing here
     * ties its size to mvTotal.
     */
    public List<FxMvEntity> userMvList;

    public FxMvFollowEntity() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    public int getRoomId() {
        return roomId;
    }

    public long getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getUserLogo() {
        return userLogo;
    }

    public int getStatus() {
        return status;
    }

    public int getMvTotal() {
        return mvTotal;
    }

    public List<FxMvEntity> getUserMvList() {
        return userMvList;
    }

}
