package com.zaltatro.android.wxapi;

import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

/** The app's receivers of what WeChat hands back (requests from WeChat, answers to shares). */
public interface WXEventHandler extends IWXAPIEventHandler {
}
