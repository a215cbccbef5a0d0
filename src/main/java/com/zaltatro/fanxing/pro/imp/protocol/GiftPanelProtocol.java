/*
 * Requests one page of the gift panel. The platform type, page number and page size are sent by
 * POST to the address configured under GIFT_PANEL, and the caller's JsonCallback receives the
 * reply.
 */
package com.zaltatro.fanxing.pro.imp.protocol;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;

/**
 * 功能：获取礼物列表
 */
public class GiftPanelProtocol extends BaseProtocol {


    public GiftPanelProtocol(Context context) {
        super(context);
        if(SupportConfig.hackEnabled) System.out.println(Hack.class);
        setSecure(true);
    }

    public void requestGiftPanel(boolean isAnchor, int giftPlatformType, int page,
                                 int pagesize,
                                 JsonCallback callback) {
        // The values are passed on as given with no range check; note that the size key here is
        // pageSize, while SearchProtocol uses pagesize.
        addParam("giftPlatformType", giftPlatformType);
        addParam("page", page);
        addParam("pageSize", pagesize);
        setPost(true);
        super.request(ConfigKeys.GIFT_PANEL, ConfigManager.getInstance().getConfig(
                ConfigKeys.GIFT_PANEL),
                callback);
    }
}
