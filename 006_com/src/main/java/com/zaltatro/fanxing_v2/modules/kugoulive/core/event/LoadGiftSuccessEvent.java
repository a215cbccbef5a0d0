/*
 * Delivers a loaded gift list under CMD_LOAD_GIFT_LIST_SUCCESS, holding its own ArrayList copy of
 * the caller's entries.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.core.event;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.entity.GiftEntity;

import java.util.ArrayList;
import java.util.List;

public class LoadGiftSuccessEvent extends KugouLiveEvent {
    private ArrayList<GiftEntity> mGiftList ;

    public LoadGiftSuccessEvent(List<GiftEntity> list) {
        super(CMD_LOAD_GIFT_LIST_SUCCESS);
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        // Copying means later changes to the caller's list do not reach this event. A null list
        // makes addAll throw NullPointerException.
        mGiftList = new ArrayList<GiftEntity>();
        mGiftList.addAll(list);
    }

    /**
     * Returns the internal copy itself, so all receivers share one mutable list.
     */
    public ArrayList<GiftEntity> getGiftList(){
        return mGiftList;
    }
}
