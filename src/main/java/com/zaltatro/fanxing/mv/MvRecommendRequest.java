/*
 * Fetches one page of recommended MV groups from the endpoint configured under MV_RECOMMEND,
 * parses the body as FxMvRecomdGroup and passes it to a ResultCallback. The URL is read from
 * ConfigManager on each call. Failures forward only code and message, and a null callback drops
 * the result.
 */
package com.zaltatro.fanxing.mv;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;

public class MvRecommendRequest extends BaseProtocol {

	public MvRecommendRequest(Context context) {
		super(context);
	}

	public void requestRecommend(int page, int pageSize,
			final ResultCallback<FxMvRecomdGroup> callback) {
		addParam("page", page);
		addParam("pageSize", pageSize);
		super.request(ConfigKeys.MV_RECOMMEND, ConfigManager.getInstance()
				.getValue(ConfigKeys.MV_RECOMMEND),
				new JsonCallback<FxMvRecomdGroup>(FxMvRecomdGroup.class) {

					@Override
					public void onFailure(int code, String msg,
							ProtocolError error) {
						if (callback != null)
							callback.onFailure(code, msg);
					}

					@Override
					public void onSuccess(FxMvRecomdGroup result, long time) {
						if (callback != null)
							callback.onSuccess(result);
					}
				});
	}

}
