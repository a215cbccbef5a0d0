/*
 * Base class for every event in this package. Each subclass passes one of the CMD_ constants to
 * this constructor, and getCmd returns that code, which is the one value common to all events. The
 * command is the only state here and has no setter, so an event's command cannot change after
 * construction. Subclasses add their own payload fields on top of it.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.core.event;

import com.zaltatro.fanxing.base.entity.BaseEvent;

public class KugouLiveEvent implements BaseEvent {

    /**
     * Codes run from 1 to 38 with no gaps or repeats. A new command needs a fresh value, because
     * getCmd could not tell apart two kinds that share a code.
     */
    public static final int CMD_UPDATE_BARRAGE_INFO = 1;

    public static final int CMD_LOAD_GIFT = 2;

    public static final int CMD_SYNC_STICK = 3;

    public static final int CMD_CURRENT_VOTE = 4;

    public static final int CMD_CHECK_SUBSCRIBE = 5;

    public static final int CMD_SCHEDULE_TASK = 6;

    public static final int CMD_GRAB_SEAT = 7;

    public static final int CMD_ENTER_ROOM_SUCCESS = 8;

    public static final int CMD_REQUEST_GIFT_LIST = 9;

    public static final int CMD_LOAD_GIFT_LIST_SUCCESS = 10;

    public static final int CMD_ADD_GIFT_TAB = 11;

    public static final int CMD_REMOVE_GIFT_TAB = 12;

    public static final int CMD_CHAT_ROOM_SEND_GIFT = 13;

    public static final int CMD_STATISTIC_SEND_MESSAGE = 14;

    public static final int CMD_HIDE_GIFT_PANEL = 15;

    public static final int CMD_SHOW_GIFT_PANEL = 16;

    public static final int CMD_REQUEST_TALK_SHOW_GUEST_LIST = 17;

    public static final int CMD_LOAD_TALK_SHOW_GUEST_SUCCESS = 18;

    public static final int CMD_REMOVE_GIFT_TAB_EXCEPT_ROOT_TAB = 19;

    public static final int CMD_USER_LOGIN_IN = 20;

    public static final int CMD_POST_SCHEDULE = 21;

    public static final int CMD_POST_BACKGROUND_SCHEDULE = 22;

    public static final int CMD_REMOVE_SCHEDULE = 23;

    public static final int CMD_LOCK_SCREEN = 24;

    public static final int CMD_UNLOCK_SCREEN = 25;
    
    public static final int CMD_CHAT_ROOM_BACK_PRESS = 26;
    
    public static final int CMD_CHAT_ROOM_SHARE = 27;

    public static final int CMD_CHAT_ROOM_EXIT = 28;
    
    public static final int CMD_SEND_CHAT = 29;
    
    public static final int CMD_SWTICH_SCREEN = 30;
    
    public static final int CMD_AUTO_SWTICH_SCREEN = 31;
    
    public static final int CMD_CHARGE = 32;
    
    public static final int CMD_SUGGEST_CHARGE = 33;
    
    public static final int CMD_SAVE_GIFT_STATE = 34;
    
    public static final int CMD_SWTICH_TAB_INDEX = 35;
    
    public static final int CMD_HTML_BANNER = 36;
    
    public static final int CMD_MULTIVOTE_SUCCESS = 37;
    
    public static final int CMD_SEND_GIFT_SUCCESS = 38;

    /**
     * Returns the code passed to the constructor, for example 7 for a GrabSeatEvent.
     */
    public int getCmd() {
        return mCmd;
    }

    public KugouLiveEvent(int cmd) {
        mCmd = cmd;
    }

    /**
     * Declared after the members that use it, which Java allows. It is assigned only in the
     * constructor.
     */
    private int mCmd;
}
