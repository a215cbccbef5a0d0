package com.zaltatro.fanxing.liveroom.giftstore;

/** Told which kind of gifts (tab) of the gift store the user picked. */
public interface GiftStoreSpecieListener {

    void showGiftSpecie(int specie);
}
