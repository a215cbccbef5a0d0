/*
 * Requests the current-week contribution ranking for one user id from a fixed endpoint, marks the
 * request as needing login, and delivers the JSON result to the given callback.
 */
package com.zaltatro.fanxing.mobilelive.contributionlist.protocol;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;

/**
 * 本周榜单协议
 */
public class CurrentRankProtocol extends BaseProtocol {

	public CurrentRankProtocol(Context context) {
		super(context);
		// 引用 Hack 类，供热修复使用
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * 发送请求
	 * 
	 * @param kugouId
	 * @param callback
	 */
	public void fetch(long kugouId, JsonCallback callback) {
		setRequireLogin(true);
		addParam("kugouId", kugouId);
		// Unlike the count protocol, no config key is passed and the URL is fixed in code.
		super.request(null, "http://test1.api.example/rank/serive/rank/getCurrentRank.json", callback);
	}

}
