/*
 * Holds one VIP price option: a month count, a price and a discont value. It is Serializable as
 * well as a protocol entity, so it can also go through Java serialization.
 */
package com.zaltatro.fanxing.pro.imp.mall;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

import java.io.Serializable;

public class VipPrice implements PtcBaseEntity,Serializable {
    /**
     * A fixed serialVersionUID lets serialized instances be read back as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;
    
    public int month;
    public int price;
    public double discont;

    /**
     * Nothing is set here, so month and price start at 0 and discont at 0.0.
     */
    public VipPrice() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    public int getMonth() {
        return month;
    }

    public int getPrice() {
        return price;
    }

    public double getDiscont() {
        return discont;
    }
}
