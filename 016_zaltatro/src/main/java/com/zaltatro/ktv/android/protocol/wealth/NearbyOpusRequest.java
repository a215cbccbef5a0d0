/*
 * Loads nearby opus lists as SLBSOpus under the NEARBY_OPUS key. loadNearbyOpusByCity starts a
 * city-scoped query with range-checked coordinates and records the page. loadOpusPage requests
 * further pages through setResponseListener and send. Both forward success and failure to a
 * NearbyOpusCallback. buildUrl removes the coordinates and cityCode from the URL the base class
 * builds.
 */
package com.zaltatro.ktv.android.protocol.wealth;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.rank.SLBSOpus;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.ResultCallback;

import java.util.Map;
import java.util.TreeMap;

public class NearbyOpusRequest extends KtvBaseProtocol {

    public NearbyOpusRequest(Context context) {
        super(context);
    }

    /**
     * 按城市加载附近作品
     * @param page 申请分页码
     * @param pageSize  每页展示数量
     */
    public void loadNearbyOpusByCity(int page, int pageSize, float longitude, float latitude, int cityCode, final NearbyOpusCallback callback) {
        // cityCode is put into the params even though buildUrl later drops it from the URL.
        putParam("cityCode", cityCode);
        this.currentPage = page;
        putParam("page", currentPage);
        putParam("pageSize", pageSize);
        // Each coordinate is checked on its own and skipped, not clamped, when out of range. For
        // example, a longitude of -181 is omitted while a valid latitude still goes in.
        if (longitude >= -180 && longitude <= 180) {
            putParam("longitude", longitude);
        }
        if (latitude > -90 && latitude <= 90) {
            putParam("latitude", latitude);
        }

        ConfigKey cfgKey = ConfigKeys.NEARBY_OPUS;
        String url = ConfigUrls.getUrl(cfgKey);
        super.request(cfgKey, url, new JsonProtocolListener<SLBSOpus>(SLBSOpus.class) {

                    @Override
                    public void onSuccess(SLBSOpus object, boolean fromCache) {
                        if (callback != null) {
                            callback.onSuccess(object);
                        }
                    }

                    public void onFail(int errorCode, String msg, ErrorType errType) {
                        if (callback != null) {
                            callback.onFail(errorCode, msg, errType);
                        }
                    }
                });
    }
    
    /**
     * 加载作品分页
     */
    public void loadOpusPage(int page, int pageSize, final NearbyOpusCallback callback) {
        // Unlike the page loaders of the hot and typed requests, this one reports failures to the
        // callback. It does not set currentPage, so isFirstPage keeps the page from the last
        // loadNearbyOpusByCity call.
        putParam("page", page);
        putParam("pageSize", pageSize);
    	ConfigKey cfgKey = ConfigKeys.NEARBY_OPUS;
    	setResponseListener(new JsonProtocolListener<SLBSOpus>(SLBSOpus.class) {

			@Override
			public void onSuccess(SLBSOpus object, boolean fromCache) {
				if (callback != null) {
					callback.onSuccess(object);
				}
			}
			
			public void onFail(int errorCode, String msg, ErrorType errType) {
				if (callback != null) {
					callback.onFail(errorCode, msg, errType);
				}
			}
		});
    	send(cfgKey);
    }

    private int currentPage;

    /**
     * Returns true only after loadNearbyOpusByCity was called with page 1. The field starts at 0,
     * which makes this false before then.
     */
    protected boolean isFirstPage() {
        return currentPage == 1;
    }
    
    public interface NearbyOpusCallback extends ResultCallback<SLBSOpus> {
    }

    /**
     * 重写buildUrl，构建前去掉longitude、latitude、cityCode
     */
    @Override
    protected synchronized String buildUrl(String api, Map<String, Object> reqParams) {
        // The copy leaves the caller's map intact. Removing a key that was never put, such as
        // cityCode when only loadOpusPage ran, does nothing.
        TreeMap<String, Object> mParams = new TreeMap<String, Object>(reqParams);
        mParams.remove("longitude");
        mParams.remove("latitude");
        mParams.remove("cityCode");
        return super.buildUrl(api, mParams);
    }
    
    
}
