package com.zaltatro.fanxing_v2.modules.kugoulive.liveroom.gift;

import com.zaltatro.fanxing_v2.protocol.kugoulive.entity.KugouLiveGift;

/** A gift picked on the live room's gift pages. */
public interface OnGiftSelectedListener {
    void onGiftSelected(KugouLiveGift gift);
}
