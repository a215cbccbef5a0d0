/*
 * Loads one MV's detail. requestDetail puts mvId, posts to the URL read from config at class load,
 * and passes the parsed MvDetailModel to DetailCallback. Errors reach the callback unchanged; with
 * a null callback both outcomes are dropped.
 */
package com.zaltatro.fanxing.mv;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;

public class MvDetailRequest extends BaseProtocol {

	private final static ConfigKey detailKey = ConfigKeys.MV_DETAIL;
	private final static String detailUrl = ConfigManager.getInstance().getValue(detailKey);
	
	public MvDetailRequest(Context context) {
		super(context);
	}

	public void requestDetail(long mvId, final DetailCallback callBack) {
		
		putParam("mvId", mvId);
		
		super.request(detailKey, detailUrl, new JsonCallback<MvDetailModel>(MvDetailModel.class) {

			@Override
			public void onError(int errCode, String errMessage, ProtocolError errType) {
				if (callBack != null) {
					callBack.onError(errCode, errMessage, errType);
				}
			}

			@Override
			public void onSuccess(MvDetailModel data, long svrTime) {
				if (callBack != null) {
					callBack.onSuccess(data);
				}
			}
		});
	}

	/**
	 * Reuses ProtocolCallback's success and error methods with MvDetailModel as the data.
	 */
	public interface DetailCallback extends ProtocolCallback<MvDetailModel> {}
}
