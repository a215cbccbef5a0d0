/*
 * Fetches the opponent and song information for a player who is currently being matched, and
 * delivers the parsed MatchMatchingEntity through MatchMatchingEntityCallback. playerId is added,
 * the URL for ConfigKeys.MATCH_MATCHING_ENTITY is resolved, and the inherited request runs with a
 * listener that forwards the outcome.
 */
package com.zaltatro.ktv.android.protocol.match;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.match.MatchMatchingEntity;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.KtvResultCallback;
import com.zaltatro.ktv.android.protocol.base.ErrorType;

/**
 * 匹配中选手与歌曲信息
 * @ClassName: MatchMatchingEntityProtocol 
 */
public class MatchMatchingEntityProtocol extends KtvBaseProtocol {

    public MatchMatchingEntityProtocol(Context context) {
        super(context);
    }

    /**
     * 匹配中选手与歌曲信息
     */
    public void requestMatchMatchingEntity(int playerId,final MatchMatchingEntityCallback callback){
        // playerId is the only parameter and is sent unchanged.
        addParam("playerId", playerId);
        ConfigKey cfgKey = ConfigKeys.MATCH_MATCHING_ENTITY;
        String url = ConfigUrls.getUrl(cfgKey);
        super.request(cfgKey, url, 
                new JsonProtocolListener<MatchMatchingEntity>(MatchMatchingEntity.class) {
            {
                // Prints the Hack class when SupportConfig.hackEnabled is true and does nothing
                // otherwise.
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onSuccess(MatchMatchingEntity object, boolean isCache) {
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
        });
    }
    
    
    /**
     * Adds nothing to KtvResultCallback except fixing the result type to MatchMatchingEntity.
     */
    public interface MatchMatchingEntityCallback extends KtvResultCallback<MatchMatchingEntity> {
    }
}
