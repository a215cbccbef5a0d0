/*
 * Reports loaded talk-show guests under CMD_LOAD_TALK_SHOW_GUEST_SUCCESS.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.core.event;

import com.zaltatro.fanxing_v2.modules.kugoulive.core.entity.GiftGuestEntity;

import java.util.ArrayList;
import java.util.List;

public class LoadTalkShowGuestSuccessEvent extends KugouLiveEvent {
    private ArrayList<GiftGuestEntity> mTalkShowGuestList;

    public LoadTalkShowGuestSuccessEvent(List<GiftGuestEntity> guestList) {
        super(CMD_LOAD_TALK_SHOW_GUEST_SUCCESS);
        // Makes a shallow copy: the list belongs to the event, but the guest entities are shared
        // with the caller. A null argument makes addAll throw NullPointerException.
        mTalkShowGuestList = new ArrayList<GiftGuestEntity>();
        mTalkShowGuestList.addAll(guestList);
    }

    public ArrayList<GiftGuestEntity> getTalkShowGuestList() {
        return mTalkShowGuestList;
    }
}
