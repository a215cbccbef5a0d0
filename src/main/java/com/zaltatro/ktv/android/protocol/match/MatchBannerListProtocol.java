/*
 * Loads the match banner list after checking connectivity. When a network is available it sends
 * the request; otherwise it answers from the cache. Both paths use one listener, which forwards
 * the parsed MatchBannerList or the failure to MatchBannerListCallback. useCache is overridden to
 * return true for this protocol.
 */
package com.zaltatro.ktv.android.protocol.match;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.dto.sing.match.MatchBannerList;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.KtvResultCallback;
import com.zaltatro.ktv.android.protocol.base.ErrorType;

/**
 * 轮播图
 * @ClassName: MatchBannerListProtocol 
 */
public class MatchBannerListProtocol extends KtvBaseProtocol {

    public MatchBannerListProtocol(Context context) {
        super(context);
    }

    /**
     * 轮播图
     */
    public void requestMatchBannerList(final MatchBannerListCallback callback){
        
        // No parameters are added, so the key alone selects what is requested or read from the
        // cache.
        ConfigKey cfgKey = ConfigKeys.MATCH_BANNER_LIST;
        String url = ConfigUrls.getUrl(cfgKey);
        
        // The listener is kept in a local variable so both branches below share the same instance.
        JsonProtocolListener<MatchBannerList> response = new JsonProtocolListener<MatchBannerList>(MatchBannerList.class) {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onSuccess(MatchBannerList object, boolean isCache) {
                // isCache is not forwarded, so a cache answer from the offline branch reaches the
                // callback just like a network one.
                if(callback != null){
                    callback.onSuccess(object);
                }
            }
            
            @Override
            public void onFail(int serviceCode, String msg,
                    ErrorType protocolErrorType) {
                if(callback != null){
                    callback.onFail(serviceCode, msg, protocolErrorType);
                }
            }
        };
        
        // Uses the inherited mContext to test connectivity.
        if (NetworkUtils.isNetworkAvailable(mContext)) {
            super.request(cfgKey, url, response);
        }else {
            // without network, answer from the cache
            setListener(response);
            
            // request is skipped on this path, so the listener is attached with setListener just
            // above before loadCache reads the entry stored under the same key.
            loadCache(cfgKey);
        }
    }
    
    /**
     * Returns true unconditionally, overriding the base-class hook; no other protocol shown here
     * overrides it.
     */
    @Override
    protected boolean useCache() {
        return true;
    }
    
    
    public interface MatchBannerListCallback extends KtvResultCallback<MatchBannerList> {
    }
}
