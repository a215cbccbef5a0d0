/*
 * Bundles a VipPrice with a display label and description. It serializes only if VipPrice is
 * Serializable as well.
 */
package com.zaltatro.fanxing.mall.vip;

import com.zaltatro.fanxing.pro.imp.mall.VipPrice;

import java.io.Serializable;

public class VipPriceItem implements Serializable {
    public final VipPrice price;
    public final String label;
    public final String description;

    public VipPriceItem(VipPrice price, String label, String description) {
        this.price = price;
        this.label = label;
        this.description = description;
    }
}
