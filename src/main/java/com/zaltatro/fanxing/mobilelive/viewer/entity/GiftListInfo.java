/*
 * Holds a list of gift entries, each with price, category, sort order, level and VIP limits and
 * image data in public fields.
 */
package com.zaltatro.fanxing.mobilelive.viewer.entity;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

import java.util.List;

/**
 * 移动直播礼物列表
 */
public class GiftListInfo implements PtcBaseEntity {

    //礼品列表
    public List<GiftList> mobileLiveGiftList;

    /**
     * Prints the Hack class only when SupportConfig.hackEnabled is set; mobileLiveGiftList stays
     * null until assigned.
     */
    public GiftListInfo() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Static nested, so entries can be built without a GiftListInfo instance.
     */
    public static class GiftList implements PtcBaseEntity {
        public int id; //礼物id
        public String name; // 礼物名称
        public String url;
        public int price; //礼物价格
        public int isPile;  // 可否叠加赠送
        public int category; // 类别
        public int sortIndex; // 排序
        public int fly; // 是否可以飞行
        public String pic; // 图片url
        public String className; //类别名称
        public double exchange;  //兑换比率
        public int userIdLimit; //用户编号限制
        public int guardLevelLimit;//守护等级至少在某个值
        public int vipLimit; //vip这几个级别
        public int richLevelLimit; //富豪至少在哪个等级
        public int isNew;   //是否最新礼物
        public int extraType; //礼物扩展类型
        public String extra;//礼物扩展信息
        public int platformType;//礼物支持终端
        public int status;//状态
        public String albumId;// 礼物专辑ID
        public int mix;
        public int isAlbum;//是否专辑礼物
        public int canNotSend;//是否不能发送

        public String image = "";//图片类型
        public int expire;
        public String imageTrans = "";

        public GiftList() {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        {
            // This instance initializer runs before the constructor body, so expire and isAlbum
            // start at -1 instead of 0. image and imageTrans start as empty strings, while the
            // other Strings stay null.
            expire = -1;
            isAlbum = -1;
        }
    }
}
