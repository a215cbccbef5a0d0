/*
 * Fetches a page of chorus opus related to one opus and player, using a separate endpoint when the
 * logged-in user is that player. fetchRelevantChorusOpus sends playerId, opusId, page and
 * pageSize, then chooses the config key from the session. It derives the URL from that key and
 * relays the parsed RelevantChorusOpus.
 */
package com.zaltatro.ktv.android.protocol.opus;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.opus.RelevantChorusOpus;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.KtvResultCallback;

/**
 * 关联合唱作品
 */
public class RelevantChorusOpusProtocol extends KtvBaseProtocol {

	public RelevantChorusOpusProtocol(Context context) {
		super(context);
	}

	public interface RelevantChorusOpusCallback extends KtvResultCallback<RelevantChorusOpus>{
		
	}

	public void fetchRelevantChorusOpus(int playerId, long opusId,int page,int pageSize, final RelevantChorusOpusCallback callback){
		addParam("playerId", playerId);
		addParam("opusId", opusId);
		addParam("page", page);
		addParam("pageSize", pageSize);
		ConfigKey configKey;
		// Example: playerId 100 with a session logged in as 100 gives RELEVANT_CHORUS_OPUS_SELF.
		// Any other logged-in player id, or no login, gives RELEVANT_CHORUS_OPUS.
		if (UserSession.isLoggedIn() && UserSession.getPlayerId() == playerId) {
			configKey = ConfigKeys.RELEVANT_CHORUS_OPUS_SELF;
		} else {
			configKey = ConfigKeys.RELEVANT_CHORUS_OPUS;
		}
		String requestUrl = ConfigUrls.getKtvUrl(configKey);
		super.request(configKey, requestUrl, new JsonProtocolListener<RelevantChorusOpus>(RelevantChorusOpus.class) {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onSuccess(RelevantChorusOpus object, boolean fromCache) {
				// fromCache is dropped, and a null callback drops the result.
				if(callback != null) callback.onSuccess(object);
			}

			public void onFail(int errorCode, String msg, ErrorType errType) {
				// Failures pass through with their code, message and type unchanged.
				if(callback != null) callback.onFail(errorCode, msg, errType);
			}
		});
	}
	
}
