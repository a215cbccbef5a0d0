/*
 * Sends WeChat share requests to a chat session or to the timeline through one IWXAPI handle that
 * the constructor creates and registers. Both share methods pass a scene constant to sendMessage.
 * sendMessage first asks the SDK whether the installed WeChat supports the API, and if not it
 * reports failure instead of sending. Each request that is sent carries a transaction string built
 * from the media type and the current time.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.core.util;

import android.app.Activity;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.share.ShareEvent;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

public class WeChatShareHelper {
    private Activity activity;
    private IWXAPI wxApi;

    public WeChatShareHelper(Activity activity, boolean transaction) {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        this.activity = activity;
        // The handle is created once per helper, registered under the same app id on the next
        // line, and reused by every later share.
        wxApi = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID", false);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    public void shareToFriend(WXMediaMessage message) {
        sendMessage(SendMessageToWX.Req.WXSceneSession, message);
    }
    
    public void shareToTimeline(WXMediaMessage message) {
        sendMessage(SendMessageToWX.Req.WXSceneTimeline, message);
    }

    private void sendMessage(int scene, WXMediaMessage message) {
        // Nothing is sent in this case. The user sees the not-installed text as a toast, and a
        // ShareEvent with code 1 and that same text goes to the default EventBus for any
        // subscriber.
        if (!wxApi.isWXAppSupportAPI()) {
            ToastUtils.show(activity, activity.getString(R.string.fx_share_thirdshare_wechat_error_not_installed));
            EventBus.getDefault().post(new ShareEvent(1, activity.getString(R.string.fx_share_thirdshare_wechat_error_not_installed)));
            return;
        }
        // For example, a web page message sent when the clock reads 12345 ms gets the transaction
        // "webpage12345".
        String transaction = buildTransaction(message);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.scene = scene;
        req.transaction = transaction;
        req.message = message;
        wxApi.sendReq(req);
    }


    // Media type name followed by the current time, or only the time if the type is unknown
    private String buildTransaction(WXMediaMessage message) {
        String s = null;
        // A null message or media object leaves s null, as does any type code outside 1 to 8, so
        // the result is then just the digits of the time.
        if (message != null && message.mediaObject != null) {
            switch (message.mediaObject.type()) {
                case 1:
                    s = "text";
                    break;
                case 2:
                    s = "img";
                    break;
                case 3:
                    s = "music";
                    break;
                case 4:
                    s = "video";
                    break;
                case 5:
                    s = "webpage";
                    break;
                case 6:
                    s = "file";
                    break;
                case 7:
                    s = "appdata";
                    break;
                case 8:
                    s = "emoji";
                    break;
                default:
                    break;
            }
        }
        return s == null ? String.valueOf(System.currentTimeMillis()) : s + System.currentTimeMillis();
    }
}
