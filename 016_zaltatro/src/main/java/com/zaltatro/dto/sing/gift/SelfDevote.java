/*
 * A reduced contribution record with the same player, totalPriceStr and rank fields as FansDevote,
 * but without the top-gift details or the sender flag.
 */
package com.zaltatro.dto.sing.gift;

public class SelfDevote {
    private GiftPlayer player;
    private String totalPriceStr;
    /**
     * Unlike FansDevote it has no explicit initializer, but as an int field it still starts at 0.
     */
    private int rank;

    public GiftPlayer getPlayer() {
        return player;
    }

    public void setPlayer(GiftPlayer player) {
        this.player = player;
    }

    public String getTotalPriceStr() {
        return totalPriceStr;
    }

    public void setTotalPriceStr(String totalPriceStr) {
        this.totalPriceStr = totalPriceStr;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

}
