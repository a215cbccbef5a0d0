/*
 * Fetches the full area list through AllAreaRequest and reports the outcome to the handler given
 * at construction. On success the SAllArea goes to sendResult with code 275's neighbour 274, and
 * on failure the error goes with code 275. The one callback, built with the helper, serves every
 * load() call.
 */
package com.zaltatro.fanxing.livehall.logic.datahelper;

import android.content.Context;
import android.os.Handler;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.pro.imp.classify.AllAreaRequest;
import com.zaltatro.fanxing.pro.imp.classify.SAllArea;

public class AllAreaHelper extends BaseDataHelper {
	private Context context;

	private Handler handler;

	private ResultCallback<SAllArea> areaCallback = new ResultCallback<SAllArea>() {
		{
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void onSuccess(SAllArea result) {
			sendResult(handler, result, 274);
		}

		@Override
		public void onFail(int error, String msg) {
			// The error value is not inspected: every failure reports 275 and carries the error as
			// an Integer payload instead of an empty message.
			sendResult(handler, Integer.valueOf(error),
					275);
		}
	};

	public AllAreaHelper(Context context, Handler handler) {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		this.handler = handler;
		this.context = context;
	}
	
	/**
	 * Each call builds a new request, so repeated calls run independent requests that all report
	 * through areaCallback.
	 */
	public void load() {
		AllAreaRequest mRequest = new AllAreaRequest(context);
		mRequest.loadAllArea(areaCallback);
	}

}
