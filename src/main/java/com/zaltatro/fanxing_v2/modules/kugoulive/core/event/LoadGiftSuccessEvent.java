/*
 * Reports a loaded gift list under CMD_LOAD_GIFT_LIST_SUCCESS.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.core.event;

import com.zaltatro.fanxing_v2.modules.kugoulive.core.entity.GiftEntity;

import java.util.ArrayList;
import java.util.List;

public class LoadGiftSuccessEvent extends KugouLiveEvent {
    private ArrayList<GiftEntity> mGiftList;

    public LoadGiftSuccessEvent(List<GiftEntity> giftList) {
        super(CMD_LOAD_GIFT_LIST_SUCCESS);
        // Copying the elements means later changes to the caller's list do not reach the event. A
        // null list makes addAll throw NullPointerException.
        mGiftList = new ArrayList<GiftEntity>();
        mGiftList.addAll(giftList);
    }

    public ArrayList<GiftEntity> getGiftList() {
        return mGiftList;
    }
}
