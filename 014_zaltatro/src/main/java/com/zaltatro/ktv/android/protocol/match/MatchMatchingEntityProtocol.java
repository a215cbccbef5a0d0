package com.zaltatro.ktv.android.protocol.match;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.match.MatchMatchingEntity;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonResponseListener;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolErrorType;

/**
 * 匹配中选手与歌曲信息
 * @ClassName: MatchMatchingEntityProtocol 
 */
public class MatchMatchingEntityProtocol extends BaseProtocol {

    public MatchMatchingEntityProtocol(Context context) {
        super(context);
    }

    /**
     * 匹配中选手与歌曲信息
     */
    public void requestMatchMatchingEntity(int playerId,final MatchMatchingEntityCallback callback){
        // playerId is the only parameter sent.
        addParam("playerId", playerId);
        // The key selects both the URL and what request() is keyed by.
        ConfigKey cfgKey = ConfigKeys.MATCH_MATCHING_ENTITY;
        String url = ConfigUrls.getUrl(cfgKey);
        super.request(cfgKey, url, 
                new JsonResponseListener<MatchMatchingEntity>(MatchMatchingEntity.class) {
            {
                // This prints only when DebugFlags.enabled is set.
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onSuccess(MatchMatchingEntity object, boolean isCache) {
                // A null callback discards the result.
                if(callback != null){
                    // isCache is not reported to the caller.
                    callback.onSuccess(object);
                }
            }
            @Override
            public void onFail(int serviceCode, String msg,
                    ProtocolErrorType protocolErrorType) {
                if(callback != null){
                    callback.onFail(serviceCode, msg, protocolErrorType);
                }
            }
        });
    }
    
    
    /**
     * Success delivers MatchMatchingEntity.
     */
    public interface MatchMatchingEntityCallback extends ProtocolCallback<MatchMatchingEntity> {
    }
}
