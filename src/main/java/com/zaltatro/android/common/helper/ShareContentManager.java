package com.zaltatro.android.common.helper;

import android.text.TextUtils;

import com.zaltatro.common.share.model.ShareCustomContent;

/**
 * The per-platform contents of a page's "shareMulti" share (one for WeChat, one for Weibo), kept
 * until the share panel has used them, and the text of a plain page share.
 */
public class ShareContentManager {
    private static final ShareContentManager INSTANCE = new ShareContentManager();

    private ShareCustomContent weChatContent;
    private ShareCustomContent weiboContent;

    public static ShareContentManager getInstance() {
        return INSTANCE;
    }

    public ShareCustomContent getWeChatContent() {
        return weChatContent;
    }

    public ShareCustomContent getWeiboContent() {
        return weiboContent;
    }

    public void clear() {
        weChatContent = null;
        weiboContent = null;
    }

    /** The post text of a page share: its title followed by its link. */
    public static String buildContent(String title, String linkUrl) {
        return TextUtils.isEmpty(linkUrl) ? title : title + " " + linkUrl;
    }

    /** The WeChat title of a page share. */
    public static String buildWeChatContent(String title) {
        return title;
    }
}
