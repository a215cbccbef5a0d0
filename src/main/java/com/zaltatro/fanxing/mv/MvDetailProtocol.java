/*
 * Fetches detail data for a single MV by id and relays either the MvDetailModel that JsonCallback
 * parses or the error to an MvDetailCallback; both are skipped when the callback is null.
 */
package com.zaltatro.fanxing.mv;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;

public class MvDetailProtocol extends BaseProtocol {
	private static final ConfigKey configKey = ConfigKeys.MV_DETAIL;

	/**
	 * Resolved once at class initialization, so each request uses the URL configured at that
	 * moment.
	 */
	private static final String configUrl = ConfigManager.getInstance().getString(configKey);

	public MvDetailProtocol(Context context) {
		super(context);
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * 请求mv详情的数据
	 */
	public void requestMvDetail(long mvId, MvDetailCallback callback) {
		addParam("mvId", mvId);
		super.request(configKey, configUrl,
				new JsonCallback<MvDetailModel>(MvDetailModel.class) {
					{
						if (SupportConfig.hackEnabled) {
							System.out.println(Hack.class);
						}
					}

					@Override
					public void onSuccess(MvDetailModel result, long requestId) {
						if (callback != null) {
							callback.onResult(result);
						}
					}

					@Override
					public void onError(int errorCode, String errorMessage,
							ProtocolError error) {
						if (callback != null) {
							callback.onError(errorCode, errorMessage, error);
						}
					}

				});
	}

	/**
	 * Binds ProtocolCallback to MvDetailModel.
	 */
	public interface MvDetailCallback extends ProtocolCallback<MvDetailModel> {

	}
}
