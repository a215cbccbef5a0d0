/*
 * Turns integer share ids into ShareItem instances for the activity it was built with. The
 * no-argument getShareItems returns six items in a fixed display order. getShareItems(int...) maps
 * each id through createItem, keeping the caller's order and dropping ids it does not know. Every
 * call creates new item objects, so items never share state between calls.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.core.share;

import android.app.Activity;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 默认分享帮助类<br>
 * 返回可用的主要的分享项{@link DefaultShareHelper#getShareItems()}
 */
public class DefaultShareHelper implements ShareHelper {
    /**
     * Passed to every item this helper creates.
     */
    private Activity activity;

    public DefaultShareHelper(Activity activity) {
        super();
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        this.activity = activity;
    }

    @Override
    public boolean isAvailable() {
        // 默认可用
        return true;
    }

    /**
     * A null array gives an empty list. For example (3, 99, 10) yields a WeChat friend item and a
     * copy-link item, with 99 skipped; a repeated id yields two separate instances.
     */
    public List<ShareItem> getShareItems(int... types) {
        List<ShareItem> result = new ArrayList<ShareItem>();
        if (types != null) {
            ShareItem shareItem;
            for (int type : types) {
                shareItem = createItem(type);
                if (shareItem != null) {
                    result.add(shareItem);
                }
            }
        }
        return result;
    }

    @Override
    public List<ShareItem> getShareItems() {
        // 微信好友、朋友圈、QQ、QQ空间、新浪微博、复制链接
        return getShareItems(
                3,
                4,
                1,
                2,
                5,
                10
                );
    }

    /**
     * Each case value equals the created item's getId(); an unknown id returns null, which
     * getShareItems filters out.
     */
    public ShareItem createItem(int type) {
        BaseShareItem item = null;
        switch (type) {
        case 3:
            item = new WeChatFriendShareItem(activity);
            break;
        case 4:
            item = new WeChatTimelineShareItem(activity);
            break;
        case 1:
            item = new QQShareItem(activity);
            break;
        case 2:
            item = new QzoneShareItem(activity);
            break;
        case 5:
            item = new WeiboShareItem(activity);
            break;
        case 10:
            item = new CopyLinkShareItem(activity);
        default:
            break;
        }
        return item;
    }

}
