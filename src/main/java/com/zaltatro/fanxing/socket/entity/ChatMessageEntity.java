/*
 * Standalone chat fields that implement BaseEvent directly instead of extending SocketEntity, with
 * a toString that lists most of them.
 */
package com.zaltatro.fanxing.socket.entity;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.BaseEvent;

public class ChatMessageEntity implements BaseEvent {

    public int richlevel;
    public String receiverid;
    public String receivername;
    public int receiverrichlevel;
    public String chatmsg;
    public String nickname;
    public int issecrect;

    public ChatMessageEntity() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public String toString() {
        // Builds unquoted key:value pairs inside braces and leaves out issecrect. A null string
        // prints as null, for example {nickname:null,richlevel:3,...}.
        return "{" + "nickname:" + nickname + ",richlevel:" + richlevel + ",receiverid:" + receiverid + ",receivername:" + receivername + ",receiverrichlevel:" + receiverrichlevel + ",chatmsg:"
                + chatmsg + "}";
    }

}
