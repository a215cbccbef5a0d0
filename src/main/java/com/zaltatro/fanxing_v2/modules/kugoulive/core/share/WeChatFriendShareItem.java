/*
 * Shares the bundle to a WeChat friend. It builds a WXMediaMessage through the WeChat base and
 * hands it to a WeChatShareHelper, which is created at the first share and reused. No toast or
 * event is raised here.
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
 * 微信好友分享项 <br>
 */
public class WeChatFriendShareItem extends BaseWeChatShareItem {
    /**
     * Null until the first share, then reused by later calls on this item.
     */
    private WeChatShareHelper helper;

    public WeChatFriendShareItem(Activity activity) {
        super(activity);
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        helper = null;
    }

    @Override
    public int getIconResId() {
        return R.drawable.comm_share_logo_weixin;
    }

    @Override
    public String getName() {
        return activity.getString(R.string.fx_share_title_wechat);
    }

    @Override
    public int getId() {
        // Matches case 3 in DefaultShareHelper.createItem.
        return 3;
    }

    @Override
    public void share(Bundle bundle) {
        // A null bundle is ignored without any feedback.
        if (bundle != null) {

            if (helper == null) {
                helper = new WeChatShareHelper(activity, true);
            }
            // The message carries the bundle's title, falling back to the default when it is
            // missing.
            WXMediaMessage message = buildMediaMessage(bundle);
            helper.shareToFriend(message);
        }
    }

}
