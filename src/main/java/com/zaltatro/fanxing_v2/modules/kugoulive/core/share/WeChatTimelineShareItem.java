/*
 * Shares the bundle to the WeChat timeline. It uses the same message building as the friend item,
 * but replaces the title with the description before handing the message to a lazily created
 * WeChatShareHelper.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.core.share;

import android.app.Activity;
import android.os.Bundle;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.util.WeChatShareHelper;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;

/**
 * 微信朋友圈分享实现
 */
public class WeChatTimelineShareItem extends BaseWeChatShareItem {
    /**
     * Null until the first share, then reused by later calls on this item.
     */
    private WeChatShareHelper helper;

    public WeChatTimelineShareItem(Activity activity) {
        super(activity);
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        helper = null;

    }

    @Override
    public int getIconResId() {
        return R.drawable.comm_share_logo_friend;
    }

    @Override
    public String getName() {
        return activity.getString(R.string.fx_share_title_timeline);
    }

    @Override
    public int getId() {
        // Matches case 4 in DefaultShareHelper.createItem.
        return 4;
    }

    @Override
    public void share(Bundle bundle) {
        if (bundle != null) {

            if (helper == null) {
                helper = new WeChatShareHelper(activity, true);
            }
            WXMediaMessage message = buildMediaMessage(bundle);
            // Overwrites the title from buildMediaMessage with "desc", which may be null; the
            // description field keeps the same text.
            message.title = getDesc(bundle);
            helper.shareToTimeline(message);
        }

    }

}
