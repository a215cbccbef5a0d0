/*
 * Fetches the match ranking data and passes the parsed MatchRankData to MatchRankDataCallback. No
 * parameters are added. The URL is resolved under ConfigKeys.MATCH_RANK_DATA and handed, with the
 * same key and an anonymous listener, to the inherited request.
 */
package com.zaltatro.ktv.android.protocol.match;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.match.MatchRankData;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.KtvResultCallback;
import com.zaltatro.ktv.android.protocol.base.ErrorType;

/**
 * 获取对战排行数据
 * @ClassName: MatchRankDataProtocol 
 */
public class MatchRankDataProtocol extends KtvBaseProtocol {

    public MatchRankDataProtocol(Context context) {
        super(context);
    }

    /**
     * 获取对战排行数据
     */
    public void requestMatchRankData(final MatchRankDataCallback callback){
        
        // Because addParam is never called, the key and URL alone define this request.
        ConfigKey cfgKey = ConfigKeys.MATCH_RANK_DATA;
        String url = ConfigUrls.getUrl(cfgKey);
        super.request(cfgKey, url, 
                new JsonProtocolListener<MatchRankData>(MatchRankData.class) {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onSuccess(MatchRankData object, boolean isCache) {
                if(callback != null){
                    callback.onSuccess(object);
                }
            }
            @Override
            public void onFail(int serviceCode, String msg,
                    ErrorType protocolErrorType) {
                // Failure information is passed on unchanged, and no retry or fallback happens
                // here.
                if(callback != null){
                    callback.onFail(serviceCode, msg, protocolErrorType);
                }
            }
        });
    }
    
    
    public interface MatchRankDataCallback extends KtvResultCallback<MatchRankData> {
    }
}
