/*
 * Requests a page of the wealth stage ranking for a city and cumulus type. requestWealthStageRank
 * adds the four values and picks a config key based on whether a user is logged in. It resolves
 * the URL through ConfigUrls.getUrl, and the parsed WealthStageRankingData or the failure goes to
 * the callback.
 */
package com.zaltatro.ktv.android.protocol.wealth;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.rank.WealthStageRankingData;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.ResultCallback;

public class WealthStageRankProtocol extends KtvBaseProtocol {
	public WealthStageRankProtocol(Context context) {
		super(context);
	}

	public static interface Callback extends ResultCallback<WealthStageRankingData>{
		
	}

	public void  requestWealthStageRank(int cityCode,int cumulusType,int page, int pageSize,final Callback callback) {
		addParam("cityCode", cityCode);
		addParam("cumulusType", cumulusType);
		addParam("page", page);
		addParam("pageSize", pageSize);
		
		ConfigKey cfgKey;
		// A user id above zero selects the logged-in key. Zero or a negative id selects the guest
		// key, and the URL follows the chosen key.
		if(UserSession.getUserId() > 0){
			cfgKey = ConfigKeys.WEALTH_STAGE_RANK_LOGGED_IN;
		}else{
			cfgKey = ConfigKeys.WEALTH_STAGE_RANK_GUEST;
		}
		// ConfigUrls.getUrl is used here rather than the pay or song URL lookups used by the other
		// protocols.
		String url = ConfigUrls.getUrl(cfgKey);
		super.request(cfgKey, url, new JsonProtocolListener<WealthStageRankingData>(WealthStageRankingData.class) {
			@Override
			public void onSuccess(WealthStageRankingData o, boolean fromCache) {
				// A null callback is allowed and the ranking is then discarded.
				if(callback != null){
					callback.onResult(o);
				}
			}

			public void onFail(int errorCode, String msg, ErrorType errorType) {
				if(callback != null){
					callback.onFail(errorCode, msg, errorType);
				}
			}
		});
	}

	
}
