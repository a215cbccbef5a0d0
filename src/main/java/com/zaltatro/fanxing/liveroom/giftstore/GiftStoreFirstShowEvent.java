package com.zaltatro.fanxing.liveroom.giftstore;

/** Posted the first time the gift store shows. */
public class GiftStoreFirstShowEvent {
}
