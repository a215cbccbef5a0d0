/*
 * Delivers the loaded talk-show guest list under CMD_LOAD_TALK_SHOW_GUEST_SUCCESS, keeping a
 * private ArrayList copy of the entries passed in.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.core.event;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.entity.GiftGuestEntity;

import java.util.ArrayList;
import java.util.List;

public class LoadTalkShowGuestSuccessEvent extends KugouLiveEvent {
    private ArrayList<GiftGuestEntity> mTalkShowGuestList ;

    public LoadTalkShowGuestSuccessEvent(List<GiftGuestEntity> list) {
        super(CMD_LOAD_TALK_SHOW_GUEST_SUCCESS);
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        // For example, a two-guest input gives a new two-element ArrayList; changes made to the
        // input afterwards are not seen here. A null input throws NullPointerException from
        // addAll.
        mTalkShowGuestList = new ArrayList<GiftGuestEntity>();
        mTalkShowGuestList.addAll(list);
    }

    public ArrayList<GiftGuestEntity> getTalkShowGuestList(){
        return mTalkShowGuestList;
    }
}
