package com.zaltatro.fanxing.pro.imp.gift;

import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

import java.util.List;

/** The gifts of a room's running activities, with the message each activity shows. */
public class ActivityGifts implements PtcBaseEntity {

    public List<ActivityGift> activityGiftList;

    public static class ActivityGift implements PtcBaseEntity {
        public int giftId;
        public String giftName;
        public double giftPrice;
        public String giftImg;
        /** 1: a gift that the gift store offers. */
        public int giftType;
        public String giftMessage;
    }
}
