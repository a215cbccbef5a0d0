/*
 * Asks the server to notify one player with a given message type and reports a Boolean answer.
 * notifyPlayer adds the two parameters and resolves the URL from the NOTIFY_PLAYER key with
 * ConfigUrls.getUrl rather than getNewsUrl. It calls request with a listener that decodes a
 * Boolean and forwards it to NotifyPlayerCallback when that callback is non-null.
 */
package com.zaltatro.ktv.android.protocol.message;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.KtvResultCallback;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;

/*
 * 按消息类型通知指定玩家
 */
public class NotifyPlayerProtocol extends KtvBaseProtocol {

	public NotifyPlayerProtocol(Context context) {
		super(context);
	}

	public void notifyPlayer(int playerId, int messageType,
			final NotifyPlayerCallback callback) {
		// The playerId argument is the player to notify and is sent as targetPlayerId.
		addParam("targetPlayerId", playerId);
		addParam("messageType", messageType);
		String url = ConfigUrls.getUrl(ConfigKeys.NOTIFY_PLAYER);
		super.request(ConfigKeys.NOTIFY_PLAYER, url, new JsonProtocolListener<Boolean>(Boolean.class) {
			{
				System.out.println(Hack.class);
			}

			@Override
			public void onSuccess(Boolean object, boolean fromCache) {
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

	public interface NotifyPlayerCallback extends KtvResultCallback<Boolean> {

	}
}
