/*
 * Carries one gift entry from the gift list response. Each of its thirty public fields has a
 * matching getter that returns the field exactly as stored. Nine fields are strings: name, url,
 * pic, the three image fields, gclass, adtEffect and giftUrl. All the others, including limits and
 * flags, are ints. The class has no logic and no validation, and it sets no values beyond Java's
 * default zeros and nulls.
 */
package com.zaltatro.fanxing.pro.imp.interview;

import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

public class FGift implements PtcBaseEntity {
    public int id;
    public String name;
    public String url;
    public String pic;
    public int price;
    public int exchange;
    /**
     * Stored as an int, the same type as classId in FCategory; nothing here checks that a matching
     * category exists.
     */
    public int category;
    public int mix;
    public int fly;
    public int sortIndex;
    public int status;
    public String image;
    public String imageTrans;
    public String imageGrade;
    public String gclass;
    public int expire;
    public int richLevelLimit;
    public int guardLevelLimit;
    public int type;
    public String adtEffect;
    public int vipLimit;
    public int isPile;

    /**
     * Flag-like values such as isPile and canNotSend are ints rather than booleans, so callers
     * test them by comparing numbers.
     */
    public int canNotSend;
    public int extraType;
    public int topCount;
    public int specialType;
    public int week;

    public int happyObj;
    public int happyType;
    public String giftUrl;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getPic() {
        return pic;
    }

    public int getPrice() {
        return price;
    }

    public int getExchange() {
        return exchange;
    }

    public int getCategory() {
        return category;
    }

    public int getMix() {
        return mix;
    }

    public int getFly() {
        return fly;
    }

    public String getGclass() {
        return gclass;
    }

    public int getSortIndex() {
        return sortIndex;
    }

    public int getStatus() {
        return status;
    }

    public String getImage() {
        return image;
    }

    public String getImageTrans() {
        return imageTrans;
    }

    public String getImageGrade() {
        return imageGrade;
    }

    public int getExpire() {
        return expire;
    }

    public int getRichLevelLimit() {
        return richLevelLimit;
    }

    public int getType() {
        return type;
    }

    public String getAdtEffect() {
        return adtEffect;
    }

    public int getGuardLevelLimit() {
        return guardLevelLimit;
    }

    public int getVipLimit() {
        return vipLimit;
    }

    public int getIsPile() {
        return isPile;
    }

    public int getCanNotSend() {
        return canNotSend;
    }

    public int getExtraType() {
        return extraType;
    }

    public int getTopCount() {
        return topCount;
    }

    public int getSpecialType() {
        return specialType;
    }

    public int getWeek() {
        return week;
    }

    public int getHappyObj() {
        return happyObj;
    }

    public int getHappyType() {
        return happyType;
    }

    public String getGiftUrl() {
        return giftUrl;
    }
}
