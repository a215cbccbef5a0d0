/*
 * Holds one card entry parsed from a JSON reply: a template id, a name, a cost and a count, read
 * through getters over public fields.
 */
package com.zaltatro.fanxing.pro.imp.mall;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

public class CardInfo implements PtcBaseEntity {
    public int tplId;
    public String name;
    public int cost;
    public int num;

    /**
     * The constructor assigns no field, so the ints start at 0 and name at null until they are
     * filled in.
     */
    public CardInfo() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    public int getTplId() {
        return tplId;
    }

    public String getName() {
        return name;
    }

    public int getCost() {
        return cost;
    }

    public int getNum() {
        return num;
    }
}
