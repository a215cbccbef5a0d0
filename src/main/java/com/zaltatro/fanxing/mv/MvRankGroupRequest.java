/*
 * Fetches one page of a ranking of the given rankType from the endpoint configured under
 * MV_RANK_GROUP and passes the parsed FxMvListEntity to a ResultCallback. The URL is looked up
 * from ConfigManager on every call instead of once per class. On failure the ProtocolError is
 * dropped, so the callback gets only code and message.
 */
package com.zaltatro.fanxing.mv;

import com.zaltatro.fanxing.pro.imp.mv.FxMvListEntity;
import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;

public class MvRankGroupRequest extends BaseProtocol {

	public MvRankGroupRequest(Context context) {
		super(context);
	}

	public void requestRankGroup(int rankType, int page, int pageSize,
			final ResultCallback<FxMvListEntity> callback) {
		addParam("rankType", rankType);
		addParam("page", page);
		addParam("pageSize", pageSize);
		super.request(ConfigKeys.MV_RANK_GROUP, ConfigManager.getInstance()
				.getValue(ConfigKeys.MV_RANK_GROUP),
				new JsonCallback<FxMvListEntity>(FxMvListEntity.class) {

					@Override
					public void onFailure(int code, String msg,
							ProtocolError error) {
						if (callback != null)
							callback.onFailure(code, msg);
					}

					@Override
					public void onSuccess(FxMvListEntity result, long time) {
						if (callback != null)
							callback.onSuccess(result);
					}
				});
	}

}
