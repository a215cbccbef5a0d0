/*
 * Submits a judge's vote in one pk. submitJudgesVote adds the judge and pk ids, the chosen and
 * unchosen player ids, the index, the opus name, the song id and, when positive, the opus id. It
 * then resolves JUDGES_VOTE with ConfigUrls.getMatchUrl and calls the inherited request. The
 * listener parses JudgesVotedResponse and relays it, or the failure, to the JudgesVoteCallback.
 */
package com.zaltatro.ktv.android.protocol.match;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.match.JudgesVotedResponse;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.KtvResultCallback;
import com.zaltatro.ktv.android.protocol.base.ErrorType;

public class JudgesVoteProtocol extends KtvBaseProtocol{

	public JudgesVoteProtocol(Context context) {
		super(context);
	}

	public interface JudgesVoteCallback extends KtvResultCallback<JudgesVotedResponse>{
		
	}
	
	public void submitJudgesVote(int judgeId,int pkId,
			int selectPlayerId,int index,int opusId,
			String opusName,int noSelectPlayerId,
			int songId,final JudgesVoteCallback callback){
		addParam("judgeId", judgeId);
		addParam("pkId", pkId);
		addParam("selectPlayerId", selectPlayerId);
		addParam("index", index);
		// An opusId of 0 or below is omitted, while songId is always sent, even when it is 0.
		if (opusId > 0) {
			addParam("opusId", opusId);
		}
		addParam("opusName", opusName);
		addParam("noSelectPlayerId", noSelectPlayerId);
		addParam("songId", songId);
		ConfigKey  configKey = ConfigKeys.JUDGES_VOTE;
		String requestUrl = ConfigUrls.getMatchUrl(configKey);
		super.request(configKey, requestUrl, new JsonProtocolListener<JudgesVotedResponse>(JudgesVotedResponse.class) {
			// hotfix guard referencing the patch hack class
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onSuccess(JudgesVotedResponse object, boolean isCache) {
				// isCache is not forwarded; a null callback drops the response along with any
				// failure.
				if (callback != null) {
					callback.onSuccess(object);
				}
			}

			public void onFail(int error_code, String msg, ErrorType type) {
				if (callback != null) {
					callback.onFail(error_code, msg, type);
				}
			}
		});
	}
	
}
