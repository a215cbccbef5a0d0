/*
 * Runs a keyword search. searchKeyword sends the keyword, page, page size, correction flag and a
 * fixed inputtype of 3 by POST with retry turned on to the address configured under SEARCH. The
 * constructor also builds an HttpClient with a 20000 ms timeout, and the secure flag is never
 * turned on here.
 */
package com.zaltatro.fanxing.pro.imp.protocol;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.http.HttpClient;
import com.zaltatro.fanxing.pro.base.JsonCallback;

/**
 * 功能：搜索
 */
public class SearchProtocol extends BaseProtocol {

	/**
	 * Created in the constructor with a timeout of 20000 ms.
	 */
	private HttpClient httpClient;

	public SearchProtocol(Context context) {
		super(context);
		if(SupportConfig.hackEnabled) System.out.println(Hack.class);
		httpClient = null;
		if (httpClient == null) {
			httpClient = new HttpClient();
			httpClient.setTimeout(20000);
		}
	}

	public void searchKeyword(String keyword, int page, int pageSize, int isCorrection,
			JsonCallback callback) {
		addParam("keyword", keyword);
		addParam("page", page);
		// The size key is lower-case pagesize, unlike GiftPanelProtocol's pageSize.
		addParam("pagesize", pageSize);
		addParam("iscorrection", isCorrection);
		addParam("inputtype", 3);
		setPost(true);
		// Only this class among these protocols turns on BaseProtocol's retry flag.
		setRetry(true);
		request(ConfigKeys.SEARCH, ConfigManager.getInstance().getConfig(
				ConfigKeys.SEARCH), callback);
	}
}
