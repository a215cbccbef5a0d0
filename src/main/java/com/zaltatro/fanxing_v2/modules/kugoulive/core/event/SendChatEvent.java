/*
 * Carries a chat message and the sender's details under CMD_SEND_CHAT, optionally with receiver
 * details as well.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.core.event;

public class SendChatEvent extends KugouLiveEvent {
    /**
     * These fields are public and mutable, so any holder of the event can change them after it is
     * created.
     */
    public String nickname;
    public int richlevel;
    public String receiverid;
    public String receivername;
    public int receiverrichlevel;
    public String chatmsg;

    /**
     * The receiver fields keep Java defaults here: receiverid and receivername are null and
     * receiverrichlevel is 0.
     */
    public SendChatEvent(String nickname, int richlevel, String chatmsg) {
        super(CMD_SEND_CHAT);
        this.nickname = nickname;
        this.richlevel = richlevel;
        this.chatmsg = chatmsg;
    }

    public SendChatEvent(String nickname, int richlevel, String receiverid,
            String receivername, int receiverrichlevel, String chatmsg) {
        super(CMD_SEND_CHAT);
        this.nickname = nickname;
        this.richlevel = richlevel;
        this.receiverid = receiverid;
        this.receivername = receivername;
        this.receiverrichlevel = receiverrichlevel;
        this.chatmsg = chatmsg;
    }
}
