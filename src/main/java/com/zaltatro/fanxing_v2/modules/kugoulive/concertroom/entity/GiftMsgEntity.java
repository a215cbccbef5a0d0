/*
 * Socket message describing a gift. Its single content field holds a Content record with the
 * sender and recipient ids and names, the gift id, picture and count, the added and total coin
 * amounts, and level fields. Content is a plain bag of public fields with no checks, and content
 * itself stays null until something assigns it.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.concertroom.entity;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;
import com.zaltatro.fanxing.socket.entity.SocketEntity;

public class GiftMsgEntity extends SocketEntity {
    public static final int FREE_ID = -1111;
    public Content content;

    public GiftMsgEntity() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    public static class Content implements PtcBaseEntity {
        public long fromKugouId;
        public long giftId;
        public String giftPic;
        public int giftNum;
        public long addCoin;
        public long allCoin;
        public long rid;
        public String singer;
        public String nickName;
        public long toKugouId;
        public String toNickName;
        public int senderrichlevel;
        public int vipLevel;

        public Content() {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }
    }
}
