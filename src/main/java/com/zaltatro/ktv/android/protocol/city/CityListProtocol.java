package com.zaltatro.ktv.android.protocol.city;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.rank.SLBSProvince;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ResultCallback;

/**
 * The provinces and cities that the nearby pages can show (no folder holds it; 001's city list,
 * same-city page and rank reminders ask it).
 */
public class CityListProtocol extends KtvBaseProtocol {

	public CityListProtocol(Context context) {
		super(context);
	}

	public void request(final CityListCallback callback) {
		ConfigKey key = ConfigKeys.CITY_LIST;
		super.request(key, ConfigUrls.getUrl(key), new JsonProtocolListener<SLBSProvince>(SLBSProvince.class) {
			@Override
			public void onSuccess(SLBSProvince object, boolean fromCache) {
				if (callback != null) {
					callback.onSuccess(object);
				}
			}

			@Override
			public void onFail(int errorCode, String msg, ErrorType errType) {
				if (callback != null) {
					callback.onFail(errorCode, msg, errType);
				}
			}
		});
	}

	public interface CityListCallback extends ResultCallback<SLBSProvince> {
	}
}
