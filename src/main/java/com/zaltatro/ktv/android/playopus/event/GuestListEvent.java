/*
 * Event wrapping a list of FansDevote entries; the list is held by reference, so receivers see any
 * change made to it after posting.
 */
package com.zaltatro.ktv.android.playopus.event;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.dto.sing.gift.FansDevote;
import com.zaltatro.ktv.android.common.event.BaseEvent2;

import java.util.List;

public class GuestListEvent extends BaseEvent2 {

    public List<FansDevote> guestList;


    public GuestListEvent(List<FansDevote> guestList) {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        this.guestList = guestList;
    }
}
