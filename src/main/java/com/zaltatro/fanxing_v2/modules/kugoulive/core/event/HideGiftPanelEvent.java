/*
 * Signals CMD_HIDE_GIFT_PANEL and carries no other data.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.core.event;

public class HideGiftPanelEvent extends KugouLiveEvent {

    public HideGiftPanelEvent() {
        super(CMD_HIDE_GIFT_PANEL);
    }

}
