/*
 * Fetches relation data between a player and a set of other players. fetchJudgesRelations adds
 * playerId and the playerIds string, resolves JUDGES_RELATIONS with ConfigUrls.getKtvUrl, and
 * calls the inherited request with a listener that parses JudgesRelationsList. The URL comes from
 * getKtvUrl even though the class sits in the match package. The listener hands the list or the
 * failure to the callback.
 */
package com.zaltatro.ktv.android.protocol.match;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.match.JudgesRelationsList;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.KtvResultCallback;
import com.zaltatro.ktv.android.protocol.base.ErrorType;

public class JudgesRelationsProtocol extends KtvBaseProtocol{

	public JudgesRelationsProtocol(Context context) {
		super(context);
	}

	public interface JudgesRelationsCallback extends KtvResultCallback<JudgesRelationsList>{
		
	}
	
	/**
	 * playerIds is passed as a single String exactly as given; this method neither builds nor
	 * checks its format.
	 */
	public void fetchJudgesRelations(int playerId,String playerIds,
			final JudgesRelationsCallback callback){
		addParam("playerId", playerId);
		addParam("playerIds", playerIds);
		ConfigKey  configKey = ConfigKeys.JUDGES_RELATIONS;
		String requestUrl = ConfigUrls.getKtvUrl(configKey);
		super.request(configKey, requestUrl, new JsonProtocolListener<JudgesRelationsList>(JudgesRelationsList.class) {
			// hotfix guard referencing the patch hack class
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onSuccess(JudgesRelationsList mJudgesRelations, boolean isCache) {
				// isCache is dropped, and with no callback the list is discarded.
				if (callback != null) {
					callback.onSuccess(mJudgesRelations);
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
