/*
 * Requests activity information for a list of activity ids; the caller's JsonCallback goes
 * straight to the base request, with no wrapping.
 */
package com.zaltatro.fanxing.pro.imp.gift;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;

import java.util.List;

public class ActivityProtocol extends BaseProtocol {

	public ActivityProtocol(Context context) {
		super(context);
	}

	/**
	 * 请求获取活动信息
	 */
	public void requestActivities(List<Integer> activityId, JsonCallback<?> response) {
		addParam("activityId", activityId);
		// The URL is read from ConfigManager under the same key that is passed as the first
		// argument.
		super.request(ConfigKeys.GIFT_ACTIVITY, ConfigManager.getInstance().getConfig(ConfigKeys.GIFT_ACTIVITY),
				response);
	}

}
