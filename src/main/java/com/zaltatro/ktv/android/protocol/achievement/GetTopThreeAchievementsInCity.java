package com.zaltatro.ktv.android.protocol.achievement;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.achievement.AchievementTopThree4City;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.KtvResultCallback;

/**
 * The first three of a city in an achievement's ranking (type 1 wealth, 2 honour) at the time the
 * achievement was won.
 */
public class GetTopThreeAchievementsInCity extends KtvBaseProtocol {

	public GetTopThreeAchievementsInCity(Context context) {
		super(context);
	}

	public void fetchTopThreeAchievementsInCity(int cityCode, long createTime, int type, final Callback callback) {
		addParam("cityCode", cityCode);
		addParam("createTime", createTime);
		addParam("type", type);
		ConfigKey cfg = ConfigKeys.ACHIEVEMENT_TOP_THREE;
		super.request(cfg, ConfigUrls.getUrl(cfg), new JsonProtocolListener<AchievementTopThree4City>(AchievementTopThree4City.class) {
			@Override
			public void onSuccess(AchievementTopThree4City object, boolean fromCache) {
				if (callback != null) {
					callback.onSuccess(object);
				}
			}

			@Override
			public void onFail(int errorCode, String errorMessage, ErrorType errorType) {
				if (callback != null) {
					callback.onFail(errorCode, errorMessage, errorType);
				}
			}
		});
	}

	public interface Callback extends KtvResultCallback<AchievementTopThree4City> {
	}
}
