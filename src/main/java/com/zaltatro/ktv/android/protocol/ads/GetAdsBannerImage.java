package com.zaltatro.ktv.android.protocol.ads;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.ads.AdsBannerImage;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.KtvResultCallback;

/**
 * The banner picture that a karaoke page shows at a place (position: the page's place number).
 */
public class GetAdsBannerImage extends KtvBaseProtocol {

	public interface Callback extends KtvResultCallback<AdsBannerImage> {
	}

	public GetAdsBannerImage(Context context) {
		super(context);
	}

	public void fetchBannerImage(int position, final Callback callback) {
		addParam("position", position);
		ConfigKey key = ConfigKeys.ADS_BANNER_IMAGE;
		super.request(key, ConfigUrls.getUrl(key), new JsonProtocolListener<AdsBannerImage>(AdsBannerImage.class) {
			@Override
			public void onSuccess(AdsBannerImage banner, boolean fromCache) {
				callback.onSuccess(banner);
			}

			@Override
			public void onFail(int errorCode, String msg, ErrorType errorType) {
				callback.onFail(errorCode, msg, errorType);
			}
		});
	}
}
