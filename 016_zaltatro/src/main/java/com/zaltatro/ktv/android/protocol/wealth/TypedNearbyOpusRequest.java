/*
 * Loads nearby opus of one type as SLBSOpus under the TYPED_NEARBY_OPUS key. loadTypedNearbyOpus
 * records the page and filters the coordinates. It reports the outcome to CoinLoadingHelper under
 * code 10029 and then forwards it to a TypedNearbyOpusCallback. loadTypedOpusPage requests later
 * pages through setResponseListener and send, without reporting. buildUrl drops the coordinates
 * from the built URL.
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
import com.zaltatro.ktv.helper.CoinLoadingHelper;

import java.util.Map;
import java.util.TreeMap;

public class TypedNearbyOpusRequest extends KtvBaseProtocol {

    public TypedNearbyOpusRequest(Context context) {
        super(context);
    }
    
    /**
     * 按类型加载附近作品
     * @param type 类型
     * @param page 申请分页码
     * @param pageSize 每页展示数量
     * @param longitude 经度
     * @param latitude  纬度
     */
    public void loadTypedNearbyOpus(int type, int page, int pageSize, float longitude, float latitude, final TypedNearbyOpusCallback callback) {
        putParam("type", type);
        // The page is stored before sending so that isFirstPage reflects this request;
        // loadTypedOpusPage never updates it.
        this.currentPage = page;
        putParam("page", currentPage);
        putParam("pageSize", pageSize);
        // Each coordinate is checked on its own. For example, a latitude of 95 is skipped while a
        // valid longitude is still put.
        if (longitude >= -180 && longitude <= 180) {
            putParam("longitude", longitude);
        }
        if (latitude > -90 && latitude <= 90) {
            putParam("latitude", latitude);
        }

        ConfigKey cfgKey = ConfigKeys.TYPED_NEARBY_OPUS;
        String url = ConfigUrls.getUrl(cfgKey);
        super.request(cfgKey, url, new JsonProtocolListener<SLBSOpus>(SLBSOpus.class) {

                    @Override
                    public void onSuccess(SLBSOpus object, boolean fromCache) {
                        // The report runs before the callback, so it has already happened even if
                        // the callback throws.
                        CoinLoadingHelper.reportSuccess(TypedNearbyOpusRequest.this.context, 10029);
                        if (callback != null) {
                            callback.onSuccess(object);
                        }
                    }

                    public void onFail(int errorCode, String msg, ErrorType errType) {
                        // Client-side errors are not reported as failures; every other error type
                        // is.
                        if (errType != ErrorType.CLIENT) {
                            CoinLoadingHelper.reportFail(TypedNearbyOpusRequest.this.context, 10029);
                        }
                        if (callback != null) {
                            callback.onFail(errorCode, msg, errType);
                        }
                    }
                });

    }
    
    /**
     * 加载作品分页，错误不回调
     */
    public void loadTypedOpusPage(int type, int page, int pageSize, final TypedNearbyOpusCallback callback) {
        // No coordinates are put and CoinLoadingHelper is not called, so only loadTypedNearbyOpus
        // reports under 10029.
        putParam("type", type);
        putParam("page", page);
        putParam("pageSize", pageSize);
    	ConfigKey cfgKey = ConfigKeys.TYPED_NEARBY_OPUS;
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
     * True only after a loadTypedNearbyOpus call with page 1. It is false before any call because
     * the field starts at 0.
     */
    protected boolean isFirstPage() {
        return currentPage == 1;
    }
    
    public interface TypedNearbyOpusCallback extends ResultCallback<SLBSOpus> {
    }
    
    /**
     * 重写buildUrl，构建前去掉longitude、latitude
     */
    @Override
    protected synchronized String buildUrl(String api, Map<String, Object> reqParams) {
        // A sorted copy is edited, so the coordinates leave the URL but stay in the caller's
        // reqParams.
        TreeMap<String, Object> mParams = new TreeMap<String, Object>(reqParams);
        mParams.remove("longitude");
        mParams.remove("latitude");
        return super.buildUrl(api, mParams);
    }

}
