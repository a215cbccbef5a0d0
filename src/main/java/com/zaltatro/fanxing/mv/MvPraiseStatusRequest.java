package com.zaltatro.fanxing.mv;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;

/**
 * Fetches the praise status of one MV, parsed into FxMvPraiseStatusModel. The URL is resolved once
 * at class load.
 */
public class MvPraiseStatusRequest extends BaseProtocol {

	private static final ConfigKey configKey = ConfigKeys.MV_PRAISE_STATUS;
	private static final String url = ConfigManager.getInstance().getValue(configKey);
	
	public MvPraiseStatusRequest(Context pContext) {
		super(pContext);
	}
	
	
	/**
	 * Both outcomes are forwarded only if a callback was given. A null callback sends the request
	 * without reporting anything.
	 */
	public void requestPraiseStatus(long mvId, final MvPraiseStatusCallback callback) {
		addParam("mvId", mvId);
		super.request(configKey, url, new JsonCallback<FxMvPraiseStatusModel>(FxMvPraiseStatusModel.class) {

			@Override
			public void onFailure(int code, String msg, ProtocolError error) {
				if(callback != null)
					callback.onFailure(code, msg, error);
			}

			@Override
			public void onSuccess(FxMvPraiseStatusModel praiseStatusModel, long time) {
				if(callback != null)
					callback.onSuccess(praiseStatusModel);
			}
		});
	}
	
	public interface MvPraiseStatusCallback extends ProtocolCallback<FxMvPraiseStatusModel> { }


}
