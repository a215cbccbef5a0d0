/*
 * Requests a page of city location data through CityLbsProtocol and reports the CityLbsList to the
 * handler with code 292. Latitude, longitude, page, page size and city code are passed on
 * unchanged. Each call builds a fresh callback that captures the helper's handler.
 */
package com.zaltatro.fanxing.livehall.logic.datahelper;

import android.content.Context;
import android.os.Handler;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.pro.imp.CityLbsList;
import com.zaltatro.fanxing.pro.imp.CityLbsProtocol;

public class CityLbsHelper extends BaseDataHelper {
	private Context context;

	private Handler handler;

	public CityLbsHelper(Context context, Handler handler) {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		this.context = context;
		this.handler = handler;
	}

	public void loadCityLbs(String lat, String lon, int page, int pageSize,
			int cityCode) {
		CityLbsProtocol mProtocol = new CityLbsProtocol(context);
		mProtocol.loadCityLbs(lat, lon, page, pageSize, cityCode,
				new ResultCallback<CityLbsList>() {
					{
						if (SupportConfig.hackEnabled) {
							System.out.println(Hack.class);
						}
					}

					@Override
					public void onSuccess(CityLbsList result) {
						sendResult(handler, result, 292);
					}

					@Override
					public void onFail(int error, String msg) {
						// The two special errors are checked first: 1111016 is resent as its own
						// code and 1100008 becomes 26. Anything else becomes 293, and every
						// failure is an empty message.
						if (error == 1111016) {
							handler.sendEmptyMessage(1111016);
						} else if (error == 1100008) {
							handler.sendEmptyMessage(26);
						} else {
							handler.sendEmptyMessage(293);
						}
					}
				});
	}
}
