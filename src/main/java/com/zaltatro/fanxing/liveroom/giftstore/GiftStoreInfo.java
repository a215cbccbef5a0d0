/*
 * Plain holder for gift store data: shelf pages, a flat gift list and the tab list, all public
 * fields filled by callers, with a getter only for the gift list.
 */
package com.zaltatro.fanxing.liveroom.giftstore;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.pro.imp.gift.AppGiftModel;
import com.zaltatro.fanxing.pro.imp.gift.GiftTab;

import java.util.List;

/** 
 * 礼物商店信息类
 */
public class GiftStoreInfo {
    /** 礼物分页信息 */
    public List<GiftStoreType> pages;
    /** 礼物列表 */
    public List<AppGiftModel> gifts;
    /** 礼物分类Tab */
    public List<GiftTab> typeList;

    public GiftStoreInfo() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }
     
    public List<AppGiftModel> getGifts() {
        return gifts;
    }
    
}
