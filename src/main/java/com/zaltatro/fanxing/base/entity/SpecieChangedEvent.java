package com.zaltatro.fanxing.base.entity;

import com.zaltatro.fanxing.pro.imp.gift.AppGiftModel;

/** Posted when the gift store turns to another tab (0: the gifts, else the stored ones). */
public class SpecieChangedEvent {

    public AppGiftModel gift;
    private int specie;

    public void setSpecie(int specie) {
        this.specie = specie;
    }

    public int getIndex() {
        return specie;
    }
}
