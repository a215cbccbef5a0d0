/*
 * Loads the home-page banner list and records the outcome under the
 * APM_FX_ENTER_LIVE_HALL_TAB_BANNER entry. The caller's ResultCallback is notified first, and the
 * APM fields are written after it. On success, APM is written only when a banner list is present.
 * On failure it always writes an error record that tells server errors apart from other errors.
 */
package com.zaltatro.fanxing.pro.imp;

import android.content.Context;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.util.Logger;

/**
 * 首页Banner请求，并上报APM数据
 *
 */
public class IndexBannerProtocol extends BaseProtocol{

	public IndexBannerProtocol(Context context) {
		super(context);
	}

	public void loadIndexBanner(final ResultCallback<SIndexBanner> callback){
		// The URL is looked up from ConfigManager on each call, not cached in a static field.
		super.request(ConfigKeys.INDEX_BANNER, ConfigManager.getInstance().getValue(ConfigKeys.INDEX_BANNER), new JsonCallback<SIndexBanner>(SIndexBanner.class) {
			@Override
			public void onSuccess(SIndexBanner result, long requestTime) {
				if(callback != null)
					callback.onSuccess(result);
				// A success with a null result or null banner list writes no APM record at all.
				// Otherwise sf is the banner count; for example, three banners give "3".
				if(result != null && result.getBanner() != null) {
					ApmManager.getInstance().set(ApmDataEnum.APM_FX_ENTER_LIVE_HALL_TAB_BANNER, "sf", "" + result.getBanner().size());
					ApmManager.getInstance().set(ApmDataEnum.APM_FX_ENTER_LIVE_HALL_TAB_BANNER, "tab", "1");
					ApmManager.getInstance().setResult(ApmDataEnum.APM_FX_ENTER_LIVE_HALL_TAB_BANNER, true);
					ApmManager.getInstance().setTime(ApmDataEnum.APM_FX_ENTER_LIVE_HALL_TAB_BANNER, -2L);
					Logger.i("apm APM_FX_ENTER_LIVE_HALL_TAB_BANNER true");
				}
			}

			@Override
			public void onError(int errTpe, String err, ProtocolError errType) {
				// ResultCallback takes only the code and message; errType is used below for APM
				// only.
				if(callback != null)
					callback.onError(errTpe, err);
				// te is "E3" for ProtocolError.SERVER_ERROR and "E2" for every other error type.
				// fs stores the numeric error code as a string, and sf is fixed at "1" on this
				// path.
				if (errType == ProtocolError.SERVER_ERROR) {
					ApmManager.getInstance().set(ApmDataEnum.APM_FX_ENTER_LIVE_HALL_TAB_BANNER, "te", "E3");
				}else {
					ApmManager.getInstance().set(ApmDataEnum.APM_FX_ENTER_LIVE_HALL_TAB_BANNER, "te", "E2");
				}
				ApmManager.getInstance().set(ApmDataEnum.APM_FX_ENTER_LIVE_HALL_TAB_BANNER, "position", "01");
				ApmManager.getInstance().set(ApmDataEnum.APM_FX_ENTER_LIVE_HALL_TAB_BANNER, "fs", String.valueOf(errTpe));
				ApmManager.getInstance().set(ApmDataEnum.APM_FX_ENTER_LIVE_HALL_TAB_BANNER, "sf", "1");
				ApmManager.getInstance().set(ApmDataEnum.APM_FX_ENTER_LIVE_HALL_TAB_BANNER, "tab", "1");
				ApmManager.getInstance().setResult(ApmDataEnum.APM_FX_ENTER_LIVE_HALL_TAB_BANNER, false);
				ApmManager.getInstance().setTime(ApmDataEnum.APM_FX_ENTER_LIVE_HALL_TAB_BANNER, -2L);
				Logger.i("apm APM_FX_ENTER_LIVE_HALL_TAB_BANNER false");
			}
		});
	}
}
