/*
 * Lists who is riding mounts: a rider count plus a list of MountItemEntity rows. Each row holds a
 * user's id, nickname and rich level, and the mount's id, name, monthly price and in-room image.
 * count is a separate field, so nothing here ties it to list.size(). list stays null until filled.
 */
package com.zaltatro.fanxing.liveroom.entity;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

import java.util.List;

public class MountListEntity implements PtcBaseEntity {
    /**
     * 骑乘人数
     */
    public int count;
    /**
     * 骑乘Icon列表
     */
    public List<MountItemEntity> list;

    public MountListEntity() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    public static class MountItemEntity implements PtcBaseEntity {
        /**
         * 用户id
         */
        public long userId;
        /**
         * 骑乘id
         */
        public int mountId;
        /**
         * 用户昵称
         */
        public String nickName;
        /**
         * 骑乘价格
         */
        public int mountPricePerMonth;
        /**
         * 骑乘名称
         */
        public String mountName;
        /**
         * 骑乘Icon
         */
        public String mountImageInRoom;
        /**
         * 用户财富
         */
        public int richLevel;

        public MountItemEntity() {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }
    }

}
