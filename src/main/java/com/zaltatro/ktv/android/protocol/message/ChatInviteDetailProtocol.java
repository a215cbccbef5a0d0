/*
 * Fetches the details of one chat invite for a player and passes the decoded ChatInviteDetailInfo
 * to a caller callback. getChatInviteDetail adds the player and invite ids as parameters and
 * resolves the URL from the CHAT_INVITE_DETAIL key through ConfigUrls.getUrl. It then calls the
 * inherited request with an anonymous JsonProtocolListener that decodes into ChatInviteDetailInfo.
 * The listener forwards each outcome to ChatInviteDetailCallback, or drops it when the callback is
 * null.
 */
package com.zaltatro.ktv.android.protocol.message;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.dto.sing.news.ChatInviteDetailInfo;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.KtvResultCallback;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;

/*
 * 得到聊歌详情
 */
public class ChatInviteDetailProtocol extends KtvBaseProtocol {

    public ChatInviteDetailProtocol(Context context) {
        super(context);
    }

    public void getChatInviteDetail(int playerId, long inviteid,
            final ChatInviteDetailCallback callback) {
        addParam("playerId", playerId);
        // The lowercase inviteid argument goes out under the camel-case key inviteId.
        addParam("inviteId", inviteid);
        String url = ConfigUrls.getUrl(ConfigKeys.CHAT_INVITE_DETAIL);
        super.request(ConfigKeys.CHAT_INVITE_DETAIL, url, new JsonProtocolListener<ChatInviteDetailInfo>(
                ChatInviteDetailInfo.class) {
            {
                System.out.println(Hack.class);
            }

            @Override
            public void onSuccess(ChatInviteDetailInfo object, boolean fromCache) {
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

    public interface ChatInviteDetailCallback extends
            KtvResultCallback<ChatInviteDetailInfo> {

    }
}
