/*
 * Requests one page of the star list from the endpoint configured under ConfigKeys.STAR_LIST and
 * passes the parsed SStarList, or the failure, to a StarListCallback. requestStarList sets
 * starType, page and pageSize as parameters on this protocol instance. It then hands
 * KtvBaseProtocol.request a JsonProtocolListener that parses the response into SStarList.
 */
package com.zaltatro.ktv.android.protocol.star;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.star.SStarList;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.ResultCallback;

/**
 * 明星榜
 */
public class StarListProtocol extends KtvBaseProtocol {

	public StarListProtocol(Context context) {
		super(context);
	}

	public interface StarListCallback extends ResultCallback<SStarList>{

	}

	public void requestStarList(int starType,final int page,final int pageSize, final StarListCallback starListCallback){
		addParam("starType",starType);
		addParam("page",page);
		addParam("pageSize",pageSize);
		final ConfigKey cfgKey = ConfigKeys.STAR_LIST;
		String url = ConfigUrls.getUrl(cfgKey);
		super.request(cfgKey, url, new JsonProtocolListener<SStarList>(SStarList.class) {

			@Override
			public void onSuccess(SStarList object, boolean isCache) {
				if (starListCallback != null) {
					starListCallback.onSuccess(object);
				}
			}

			@Override
			public void onFail(int requestCode, String errorMesssage,
							 ErrorType type) {
				if (starListCallback != null) {
					starListCallback.onFail(requestCode,errorMesssage, type);
				}
			}
		});
	}
}
