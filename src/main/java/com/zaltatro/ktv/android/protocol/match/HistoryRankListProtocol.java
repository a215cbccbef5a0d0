/*
 * Fetches the history rank list and passes the parsed HistoryRankList to HistoryRankListCallback.
 * The request takes no parameters. The URL comes from ConfigUrls under
 * ConfigKeys.HISTORY_RANK_LIST, and the inherited request receives the key, the URL and an
 * anonymous listener that relays success and failure.
 */
package com.zaltatro.ktv.android.protocol.match;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.match.HistoryRankList;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.KtvResultCallback;
import com.zaltatro.ktv.android.protocol.base.ErrorType;

/**
 * 获取历史排行榜
 * @ClassName: HistoryRankListProtocol 
 */
public class HistoryRankListProtocol extends KtvBaseProtocol {

    public HistoryRankListProtocol(Context context) {
        super(context);
    }

    /**
     * 获取历史排行榜
     */
    public void requestHistoryRankList(final HistoryRankListCallback callback){
        
        // No addParam call is made before the request, so it carries only what the base class
        // adds, if anything.
        ConfigKey cfgKey = ConfigKeys.HISTORY_RANK_LIST;
        String url = ConfigUrls.getUrl(cfgKey);
        super.request(cfgKey, url, 
                new JsonProtocolListener<HistoryRankList>(HistoryRankList.class) {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onSuccess(HistoryRankList object, boolean isCache) {
                if(callback != null){
                    callback.onSuccess(object);
                }
            }
            // Failures pass serviceCode, msg and the ErrorType through unchanged, and this class
            // adds no handling of its own.
            @Override
            public void onFail(int serviceCode, String msg,
                    ErrorType protocolErrorType) {
                if(callback != null){
                    callback.onFail(serviceCode, msg, protocolErrorType);
                }
            }
        });
    }
    
    
    public interface HistoryRankListCallback extends KtvResultCallback<HistoryRankList> {
    }
}
