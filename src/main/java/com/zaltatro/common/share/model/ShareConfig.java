package com.zaltatro.common.share.model;

/** The app's ids at the share platforms. */
public class ShareConfig {
    public static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
}
