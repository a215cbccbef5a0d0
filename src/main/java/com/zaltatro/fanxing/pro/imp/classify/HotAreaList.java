package com.zaltatro.fanxing.pro.imp.classify;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.JsonCallback;

/**
 * 获取热门地区
 * 
 * @response json
 * @see {@link SHotArea}
 */
public class HotAreaList extends BaseProtocol {

	public HotAreaList(Context context) {
		super(context);
	}

	/**
	 * Takes no parameters; the endpoint URL comes from config under HOT_AREAS. On error the
	 * ProtocolError is dropped before the callback is called.
	 */
	public void getHotArea(final ResultCallback<SHotArea> callback) {

		ConfigKey requestId = ConfigKeys.HOT_AREAS;
		super.request(requestId, ConfigManager.getInstance().getString(requestId),
				new JsonCallback<SHotArea>(SHotArea.class) {
					@Override
					public void onSuccess(SHotArea object, long times) {
						if (callback != null) {
							callback.onSuccess(object);
						}
					}

					@Override
					public void onError(int errCode, String errMsg,
							ProtocolError errType) {
						if (callback != null) {
							callback.onError(errCode, errMsg);
						}
					}
				});
	}

}
