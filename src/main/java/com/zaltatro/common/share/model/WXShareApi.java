package com.zaltatro.common.share.model;

import android.content.Intent;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zaltatro.common.app.KGCommonApplication;

/** The app's WeChat connection: is WeChat there, which API it supports, send a message to a chat or the timeline. */
public class WXShareApi {
    private final IWXAPI api;

    public WXShareApi() {
        this(ShareConfig.WECHAT_APP_ID);
    }

    public WXShareApi(String appId) {
        api = WXAPIFactory.createWXAPI(KGCommonApplication.getContext(), appId, false);
        api.registerApp(appId);
    }

    /** Registers the app with WeChat once, before the first share. */
    public static void init() {
        new WXShareApi();
    }

    public boolean isWXAppInstalled() {
        return api.isWXAppInstalled();
    }

    public int getWXAppSupportAPI() {
        return api.getWXAppSupportAPI();
    }

    /** Sends the message to a chat, or to the timeline; false when WeChat did not take it. */
    public boolean sendMessage(boolean timeline, WXMediaMessage message) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = message;
        req.scene = timeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        return api.sendReq(req);
    }

    /** Sends a web page (link, title, description, JPEG thumbnail) to a chat or the timeline. */
    public boolean shareWebPage(boolean timeline, String url, String title, String description, byte[] thumbData) {
        WXWebpageObject page = new WXWebpageObject();
        page.webpageUrl = url;
        WXMediaMessage message = new WXMediaMessage(page);
        message.title = title;
        message.description = description;
        message.thumbData = thumbData;
        return sendMessage(timeline, message);
    }

    /** Gives WeChat's answer carried by the intent to the handler. */
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        return api.handleIntent(intent, handler);
    }
}
