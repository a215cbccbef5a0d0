/*
 * Chat message entity. It extends MobileSocketEntity and adds a Content with sender and receiver
 * ids, names and rich levels, the message text and a secret-flag integer.
 */
package com.zaltatro.fanxing.mobilelive.viewer.entity;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

public class MobileChatMsg extends MobileSocketEntity {

    public MobileChatMsg.Content content;

    public MobileChatMsg() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    public static class Content implements PtcBaseEntity {
        public long senderid;
        /**
         * Names and the message text default to empty strings; ids, levels and issecrect default
         * to 0.
         */
        public String sendername = "";
        public long senderkugouid;
        public int senderrichlevel;

        public long receiverid;
        public String receivername = "";
        public long receiverkugouid;
        public int receiverrichlevel;

        public String chatmsg = "";
        public int issecrect;

        public Content() {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }
    }

}
