/*
 * Carries one chat message under CMD_SEND_CHAT, with the sender's nickname and level and, when the
 * six-argument constructor is used, a receiver's id, name and level. All fields are public and
 * non-final, so holders may read or overwrite them directly.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.core.event;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class SendChatEvent extends KugouLiveEvent {
    public String nickname;
    public int richlevel;

    /**
     * These three stay at Java defaults (null, null, 0) when the three-argument constructor builds
     * the event.
     */
    public String receiverid;
    public String receivername;
    public int receiverrichlevel;

    public String chatmsg;

    public SendChatEvent(String nickname, int richlevel, String chatmsg) {
        super(CMD_SEND_CHAT);
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        this.nickname = nickname;
        this.richlevel = richlevel;
        this.chatmsg = chatmsg;
    }

    /**
     * Fills the receiver fields as well. Unlike the three-argument form, it does not perform the
     * hackEnabled print.
     */
    public SendChatEvent(String nickname, int richlevel, String receiverid, String receivername,
                         int receiverrichlevel, String chatmsg) {
        super(CMD_SEND_CHAT);

        this.nickname = nickname;
        this.richlevel = richlevel;

        this.receiverid = receiverid;
        this.receivername = receivername;
        this.receiverrichlevel = receiverrichlevel;

        this.chatmsg = chatmsg;
    }
}
