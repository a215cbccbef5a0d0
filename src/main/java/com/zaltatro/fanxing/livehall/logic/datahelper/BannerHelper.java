/*
 * Loads index banners through IndexBannerProtocol and turns the outcome into handler messages. The
 * SIndexBanner result goes to sendResult with code 20, and a failure becomes an empty message
 * chosen by its error value. The callback reads only the final handler.
 */
package com.zaltatro.fanxing.livehall.logic.datahelper;

import android.content.Context;
import android.os.Handler;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.pro.imp.IndexBannerProtocol;
import com.zaltatro.fanxing.pro.imp.SIndexBanner;

public class BannerHelper extends BaseDataHelper {
	private final Handler handler;

	private ResultCallback<SIndexBanner> bannerCallback = new ResultCallback<SIndexBanner>() {
		{
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void onSuccess(SIndexBanner result) {
			sendResult(handler, result, 20);
		}

		@Override
		public void onFail(int error, String msg) {
			// Error 1111016 is resent with its own value as the message code, and 1100008 maps to
			// 26. Any other error, for example 500, sends 21, and the error text is dropped.
			if (error == 1111016) {
				handler.sendEmptyMessage(1111016);
			} else if (error == 1100008) {
				handler.sendEmptyMessage(26);
			} else {
				handler.sendEmptyMessage(21);
			}
		}
	};

	public BannerHelper(Handler handler) {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		this.handler = handler;
	}

	public void loadBanners(Context context) {
		IndexBannerProtocol mProtocol = new IndexBannerProtocol(context);
		mProtocol.loadIndexBanner(bannerCallback);
	}
}
