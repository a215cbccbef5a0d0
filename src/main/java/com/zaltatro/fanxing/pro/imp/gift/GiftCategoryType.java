/*
 * Holds one gift category as public fields, with getters for rank, name and sort key. Equality
 * depends on the name alone, and createRecent builds the fixed "recent" category.
 */
package com.zaltatro.fanxing.pro.imp.gift;

import cn.jiajixin.nuwa.Hack;

/**
 * 礼物类型
 */
public class GiftCategoryType {
    public int order;
    public int rank;
    public String name;
    public double sortKey;
    public int tabIndex;
    public int typeId;

    public GiftCategoryType() {
        System.out.println(Hack.class);
    }

    public int getRank() {
        return rank;
    }

    public String getName() {
        return name;
    }

    public double getSortKey() {
        return sortKey;
    }

    @Override
    public boolean equals(Object obj) {
        // Two instances with the same name are equal regardless of their other fields. The other
        // object's name must be non-null, because equals is called on it.
        if (obj instanceof GiftCategoryType) {
            return ((GiftCategoryType)obj).name.equals(name);
        }
        return false;
    }

    public static GiftCategoryType createRecent() {
        GiftCategoryType recentType = new GiftCategoryType();
        recentType.name = "最近";
        recentType.typeId = 0;
        // This sets a large negative sort key. Order, rank and tabIndex keep their default value
        // of 0.
        recentType.sortKey = -1.00000001E8;
        return recentType;
    }
}
