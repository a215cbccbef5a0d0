package com.zaltatro.common.fees.protocol.entity;

import java.util.ArrayList;
import java.util.List;

/** The answer of a purchase query: one goods a queried item, in the query's order. */
public class BuyResult {

    private final List<BuyGoods> goodsList = new ArrayList<BuyGoods>();

    public List<BuyGoods> getGoodsList() {
        return goodsList;
    }
}
