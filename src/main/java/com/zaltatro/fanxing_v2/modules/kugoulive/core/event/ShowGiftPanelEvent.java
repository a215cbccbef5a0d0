/*
 * Asks under CMD_SHOW_GIFT_PANEL for a gift panel of a given int type, with an optional guest
 * entity.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.core.event;

import com.zaltatro.fanxing_v2.modules.kugoulive.core.entity.GuestEntity;

public class ShowGiftPanelEvent extends KugouLiveEvent {
    /**
     * The type field is a plain int, so nothing limits it to TYPE_COMM or TYPE_PERSONAL.
     */
    public static final int TYPE_COMM = 1;
    
    public static final int TYPE_PERSONAL = 2;
    
    private int mGiftPanelType;

    private GuestEntity mGuestEntity;
    
    /**
     * Leaves the guest entity null, so getGuestEntity returns null for events built this way.
     */
    public ShowGiftPanelEvent(int giftPanelType) {
        super(CMD_SHOW_GIFT_PANEL);
        mGiftPanelType = giftPanelType;
    }

    public ShowGiftPanelEvent(int giftPanelType, GuestEntity guestEntity) {
        super(CMD_SHOW_GIFT_PANEL);
        mGiftPanelType = giftPanelType;
        mGuestEntity = guestEntity;
    }

    public int getGiftPanelType() {
        return mGiftPanelType;
    }

    public GuestEntity getGuestEntity() {
        return mGuestEntity;
    }
    
}
