package com.zaltatro.fanxing.mobilelive.viewer.entity;

/** A gift being sent in the mobile room: the gift, how many, whether all-in, and whether it animates. */
public class GiftEntity2 {

    public int giftId;
    public int count;
    public int allIn;
    public boolean showAnimation;

    public GiftEntity2(int giftId, int count, int allIn, boolean showAnimation) {
        this.giftId = giftId;
        this.count = count;
        this.allIn = allIn;
        this.showAnimation = showAnimation;
    }
}
