/*
 * Gift-sending message entity. It extends MobileSocketEntity and adds a Content describing the
 * sender, receiver, gift id and name, count, price, interval and image data.
 */
package com.zaltatro.fanxing.mobilelive.viewer.entity;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

public class MobileGiftSendMsg extends MobileSocketEntity {
    
    public static final int SHIT_ID = 622;
    public static final int CANDY_ID = 621;
    public static final int STAR_ID = 100000000;

    /**
     * Stays null until assigned, because the constructor does not create a Content.
     */
    public Content content;

    public MobileGiftSendMsg() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    public static class Content implements PtcBaseEntity {
        public long senderid; // 发送人 id
        public String sendername = "";// 发送人 昵称
        public long senderkugouid; // 发送人 kugouid
        public long receiverid; //  接收人id
        public String receivername = ""; // 接收人 昵称
        public long receiverkugouid; // 接收人kugouid
        public int giftid; // 礼物id
        public String giftname = "";// 礼物名称

        public int num; // 数量
        public int price;
        public int interval; // 间隔

        /**
         * senderUserLogo and image have no default and may be null. By contrast, sendername,
         * receivername, giftname and resArr start as empty strings.
         */
        public String senderUserLogo; // 发送人头像
        public int lastNum;
        public int burstClick;

        public String image; // 礼物图片
        public String resArr = "";

        public Content() {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }
    }

}
