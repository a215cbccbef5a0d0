/*
 * Requests the hot-nearby opus ranking, a paged SLBSOpus result, and hands each parsed reply to a
 * HotNearbyOpusCallback. loadHotNearbyOpus records the page, adds location params that pass a
 * range check, and sends through request with a URL resolved from the HOT_NEARBY_OPUS key.
 * loadHotOpusPage uses the same key but sends through setResponseListener and send instead.
 * buildUrl strips the coordinates from the URL the base class builds.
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

public class HotNearbyOpusRequest extends KtvBaseProtocol {

    public HotNearbyOpusRequest(Context context) {
        super(context);
    }

    /**
     *  热点地域作品排行列表
     * @param page 申请分页码
     * @param pageSize 每页展示数量
     */
    public void loadHotNearbyOpus(int page, int pageSize, float longitude, float latitude,
            int hotlevel, final HotNearbyOpusCallback callback) {
        // The page is stored before it is sent so that isFirstPage answers for this request;
        // loadHotOpusPage never updates it.
        this.currentPage = page;
        putParam("hotlevel", hotlevel);
        putParam("page", currentPage);
        putParam("pageSize", pageSize);
        // A coordinate outside its range is left out of the params rather than sent or clamped.
        // For example, a longitude of 200 is skipped while a valid latitude is still added.
        if (longitude >= -180 && longitude <= 180) {
            putParam("longitude", longitude);
        }
        if (latitude > -90 && latitude <= 90) {
            putParam("latitude", latitude);
        }

        ConfigKey cfgKey = ConfigKeys.HOT_NEARBY_OPUS;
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
     * 加载作品分页，错误不回调
     */
    public void loadHotOpusPage(int hotlevel, int page, int pageSize, final HotNearbyOpusCallback callback) {
        // currentPage is not touched here, so isFirstPage still reflects the last
        // loadHotNearbyOpus call. No coordinates are put on this path.
        putParam("hotlevel", hotlevel);
        putParam("page", page);
        putParam("pageSize", pageSize);
        ConfigKey cfgKey = ConfigKeys.HOT_NEARBY_OPUS;
    	setResponseListener(new JsonProtocolListener<SLBSOpus>(SLBSOpus.class) {

			@Override
			public void onSuccess(SLBSOpus object, boolean fromCache) {
				if (callback != null) {
					callback.onSuccess(object);
				}
			}
			
			public void onFail(int errorCode, String msg, ErrorType errType) {
				
			}
		});
    	send(cfgKey);
    }
    
    
    private int currentPage;

    /**
     * True only when the last loadHotNearbyOpus call asked for page 1. The field starts at 0, so
     * this returns false before any such call.
     */
    protected boolean isFirstPage() {
        return currentPage == 1;
    }

    /**
     * 重写buildUrl，构建前去掉longitude、latitude
     */
    @Override
    protected synchronized String buildUrl(String api, Map<String, Object> reqParams) {
        // Works on a key-sorted copy, so the coordinates leave the URL while the caller's
        // reqParams map still holds them.
        TreeMap<String, Object> mParams = new TreeMap<String, Object>(reqParams);
        mParams.remove("longitude");
        mParams.remove("latitude");
        return super.buildUrl(api, mParams);
    }
    
    public interface HotNearbyOpusCallback extends ResultCallback<SLBSOpus> {
    }
    
}
