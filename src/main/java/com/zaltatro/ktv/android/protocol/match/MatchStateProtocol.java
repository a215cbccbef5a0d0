/*
 * Fetches the match state for one player and hands the parsed MatchState to MatchStateCallback.
 * After playerId is added, the URL for ConfigKeys.MATCH_STATE is resolved and passed, along with
 * the key and an anonymous listener, to the inherited request, which drives both callbacks.
 */
package com.zaltatro.ktv.android.protocol.match;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.match.MatchState;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.KtvResultCallback;
import com.zaltatro.ktv.android.protocol.base.ErrorType;

/**
 * 获取对战状态
 * @ClassName: MatchStateProtocol 
 */
public class MatchStateProtocol extends KtvBaseProtocol {

    /**
     * The Context is passed unchanged to KtvBaseProtocol.
     */
    public MatchStateProtocol(Context context) {
        super(context);
    }

    /**
     * 获取对战状态
     */
    public void requestMatchState(int playerId,final MatchStateCallback callback){
        // playerId is the only parameter and goes out unchanged.
        addParam("playerId", playerId);
        ConfigKey cfgKey = ConfigKeys.MATCH_STATE;
        String url = ConfigUrls.getUrl(cfgKey);
        super.request(cfgKey, url, 
                new JsonProtocolListener<MatchState>(MatchState.class) {
            {
                // Prints the Hack class only while SupportConfig.hackEnabled is true.
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onSuccess(MatchState object, boolean isCache) {
                if(callback != null){
                    callback.onSuccess(object);
                }
            }
            @Override
            public void onFail(int serviceCode, String msg,
                    ErrorType protocolErrorType) {
                // On failure the service code, message and ErrorType reach the callback as
                // received, provided a callback was given.
                if(callback != null){
                    callback.onFail(serviceCode, msg, protocolErrorType);
                }
            }
        });
    }
    
    
    /**
     * Declares nothing beyond binding KtvResultCallback to MatchState.
     */
    public interface MatchStateCallback extends KtvResultCallback<MatchState> {
    }
}
