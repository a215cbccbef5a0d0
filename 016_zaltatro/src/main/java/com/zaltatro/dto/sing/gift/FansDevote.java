/*
 * One fan's contribution entry in a gift ranking: the giving player, a preformatted total price
 * string, a rank, the top gift's id, image and count, and a flag for whether the current user sent
 * it.
 */
package com.zaltatro.dto.sing.gift;

public class FansDevote {
    private GiftPlayer player;
    private String totalPriceStr;
    private int topGiftId;
    private String topGiftImg;
    private int topGiftNum;

    /**
     * Stays false unless setIsMySendGift is called, so entries never marked report false from
     * isMySendGift.
     */
    private boolean isMySendGift = false;

    public boolean isMySendGift() {
        return isMySendGift;
    }

    public void setIsMySendGift(boolean isMySendGift) {
        this.isMySendGift = isMySendGift;
    }

    /**
     * Zero until set, so an entry with rank 0 cannot be told apart from one whose rank was never
     * assigned.
     */
    private int rank = 0;

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public GiftPlayer getPlayer() {
        return player;
    }

    public String getTotalPriceStr() {
        return totalPriceStr;
    }

    public void setTotalPriceStr(String totalPriceStr) {
        this.totalPriceStr = totalPriceStr;
    }

    public void setPlayer(GiftPlayer player) {
        this.player = player;
    }

    public int getTopGiftId() {
        return topGiftId;
    }

    public void setTopGiftId(int topGiftId) {
        this.topGiftId = topGiftId;
    }

    public String getTopGiftImg() {
        return topGiftImg;
    }

    public void setTopGiftImg(String topGiftImg) {
        this.topGiftImg = topGiftImg;
    }

    public int getTopGiftNum() {
        return topGiftNum;
    }

    public void setTopGiftNum(int topGiftNum) {
        this.topGiftNum = topGiftNum;
    }
}
