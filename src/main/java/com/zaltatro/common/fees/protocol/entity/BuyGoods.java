package com.zaltatro.common.fees.protocol.entity;

/** One goods (album) of a purchase query: whether it was bought (1) or not (0). */
public class BuyGoods {

    private final int buyState;

    public BuyGoods(int buyState) {
        this.buyState = buyState;
    }

    public int getBuyState() {
        return buyState;
    }
}
