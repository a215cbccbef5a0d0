/*
 * Sends a private chat message from one player to another through the news service and returns the
 * decoded SPrivateChatMsg reply. sendPrivateChat adds the player and target ids, a type code, the
 * content and a dataSource value as parameters. It resolves the URL from the SEND_PRIVATE_CHAT key
 * with ConfigUrls.getNewsUrl and calls request with a listener that decodes SPrivateChatMsg.
 */
package com.zaltatro.ktv.android.protocol.message;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.dto.sing.news.SPrivateChatMsg;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.KtvResultCallback;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;

/**
 * 发送私聊消息
 */
public class SendPrivateChatProtocol extends KtvBaseProtocol {

    public SendPrivateChatProtocol(Context context) {
        super(context);
    }

    public void sendPrivateChat(int playerid, int targetid, int type, String content,
            int dataSource, final SendPrivateChatCallback callback) {
        addParam("playerid", playerid);
        addParam("targetid", targetid);
        addParam("type", type);
        addParam("content", content);
        addParam("dataSource", dataSource);

        String url = ConfigUrls.getNewsUrl(ConfigKeys.SEND_PRIVATE_CHAT);
        super.request(ConfigKeys.SEND_PRIVATE_CHAT, url, new JsonProtocolListener<SPrivateChatMsg>(
                SPrivateChatMsg.class) {
            {
                System.out.println(Hack.class);
            }

            @Override
            public void onSuccess(SPrivateChatMsg object, boolean fromCache) {
                if (callback != null)
                    callback.onSuccess(object);
            }

            @Override
            public void onFail(int errorCode, String msg, ErrorType errType) {
                if (callback != null)
                    callback.onFail(errorCode, msg, errType);
            }
        });
    }

    public interface SendPrivateChatCallback extends
            KtvResultCallback<SPrivateChatMsg> {

    }
}
