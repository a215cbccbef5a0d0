/*
 * Asks for the gift panel to be shown under CMD_SHOW_GIFT_PANEL. The event carries a panel type
 * and, optionally, the GuestEntity the panel is for.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.core.event;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.entity.GuestEntity;

public class ShowGiftPanelEvent extends KugouLiveEvent {
    /**
     * Intended values for mGiftPanelType; neither constructor checks the type it receives against
     * them.
     */
    public static final int TYPE_COMM = 1;
    public static final int TYPE_PERSONAL = 2;
    private int mGiftPanelType;
    private GuestEntity mGuestEntity;

    /**
     * Leaves mGuestEntity null, so getGuestEntity() returns null for events built this way.
     */
    public ShowGiftPanelEvent(int type) {
        super(CMD_SHOW_GIFT_PANEL);
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        mGiftPanelType = type;
    }

    /**
     * Sets the guest as well, and skips the hackEnabled print done by the one-argument form.
     */
    public ShowGiftPanelEvent(int type, GuestEntity entity) {
        super(CMD_SHOW_GIFT_PANEL);
        mGiftPanelType = type;
        mGuestEntity = entity;
    }

    public int getGiftPanelType() {
        return mGiftPanelType;
    }

    public GuestEntity getGuestEntity() {
        return mGuestEntity;
    }
}
