/*
 * Holds the gift list response, a list of FCategory entries and a list of FGift entries, each
 * returned as stored by its getter.
 */
package com.zaltatro.fanxing.pro.imp.interview;

import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

import java.util.List;

public class SGiftList implements PtcBaseEntity {
    public List<FCategory> category;
    public List<FGift> giftList;

    public List<FCategory> getCategory() {
        return category;
    }

    public List<FGift> getGiftListList() {
        return giftList;
    }
}
