/*
 * Holds no data; its only content is CMD_ENTER_ROOM_SUCCESS.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.core.event;

public class EnterRoomSuccessEvent extends KugouLiveEvent {

    public EnterRoomSuccessEvent() {
        super(CMD_ENTER_ROOM_SUCCESS);
    }

}
