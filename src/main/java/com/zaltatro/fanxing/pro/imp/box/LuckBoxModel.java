/*
 * Describes one lucky box entry: the user, their avatar, the amount spent, and two description
 * texts. It is read through getters.
 */
package com.zaltatro.fanxing.pro.imp.box;

import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

public class LuckBoxModel implements PtcBaseEntity {

    public int userId;

    //用户昵称
    public String nickName;

    //头像地址
    public String userLogo;

    //消费的秀币
    public int costValue;

    /**
     * desc and descDetail are both passed through as plain strings, and no code here builds one
     * from the other.
     */
    public String desc;

    public String descDetail;

    public int getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getUserLogo() {
        return userLogo;
    }

    public int getCostValue() {
        return costValue;
    }

    public String getDesc() {
        return desc;
    }

    public String getDescDetail() {
        return descDetail;
    }
}
