/*
 * Sends one chat message to a concert's barrage. sendChatMessage reads the URL for
 * KUGOU_LIVE_CHAT_MESSAGE, adds concertId, the current user's kugouId from GlobalUser and the
 * message text, then issues the request.
 */
package com.zaltatro.fanxing_v2.protocol.kugoulive;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;

/**
 * 演唱会 发送弹幕
 */
public class ChatMessageProtocol extends BaseProtocol
{
    public ChatMessageProtocol(Context context)
    {
        super(context);
    }

    public void sendChatMessage(long concertId, String chatmsg, JsonCallback responseHandler)
    {
        ConfigKey key = ConfigKeys.KUGOU_LIVE_CHAT_MESSAGE;
        String requestUrl = ConfigManager.getInstance().getConfig(key);
        addParam("concertId", concertId);
        addParam("kugouId", GlobalUser.getKugouId());
        addParam("chatmsg", chatmsg);
        // The caller's JsonCallback is passed straight through, so reading the reply and handling
        // failure are left to the caller.
        super.request(key, requestUrl,responseHandler);
    }
}
