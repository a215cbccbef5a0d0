/*
 * A SocketEntity chat message whose body sits in Content and whose extra info sits in extObj as a
 * UserExtInfo. Both toString methods only print fields; there is no other logic.
 */
package com.zaltatro.fanxing.socket.entity;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.BaseEvent;
import com.zaltatro.fanxing.liveroom.adapter.UserExtInfo;

public class ChatMsg extends SocketEntity {

    public Content content;
    public UserExtInfo extObj;

    public ChatMsg() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public String toString() {
        // Prints only content. extObj and the inherited header fields such as cmd and roomid are
        // left out, and a null content prints as ChatMsg{content=null}.
        return "ChatMsg{" + "content=" + content + '}';
    }

    public static class Content implements BaseEvent {
        public int senderviplevel;
        public int senderrichlevel;
        public String sendername;
        public String chatmsg;
        /**
         * receiverid is a long while senderid below is an int, so the two ids have different
         * ranges.
         */
        public long receiverid;
        public String receivername;
        public int receiverrichlevel;
        public int senderid;
        public int issecrect;

        public Content() {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public String toString() {
            // Omits senderviplevel. Strings are single-quoted, so a null name prints as
            // sendername='null'.
            return "Content{" +
                    "chatmsg='" + chatmsg + '\'' +
                    ", receiverid=" + receiverid +
                    ", receivername='" + receivername + '\'' +
                    ", receiverrichlevel=" + receiverrichlevel +
                    ", senderid=" + senderid +
                    ", sendername='" + sendername + '\'' +
                    ", senderrichlevel=" + senderrichlevel +
                    ", issecrect=" + issecrect +
                    '}';
        }
    }

}
