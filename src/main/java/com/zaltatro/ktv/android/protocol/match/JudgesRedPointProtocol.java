/*
 * Asks for the judging red-point state of one player and passes the parsed JudgesRedPoint to
 * JudgesRedPointCallback. The single playerId parameter is added, the URL for
 * ConfigKeys.JUDGES_RED_POINT is looked up, and the inherited request runs with an anonymous
 * listener that relays both outcomes.
 */
package com.zaltatro.ktv.android.protocol.match;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.match.JudgesRedPoint;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.KtvResultCallback;
import com.zaltatro.ktv.android.protocol.base.ErrorType;

/**
 * 判题红点
 * @ClassName: JudgesRedPointProtocol 
 */
public class JudgesRedPointProtocol extends KtvBaseProtocol {

    public JudgesRedPointProtocol(Context context) {
        super(context);
    }

    /**
     * 判题红点
     */
    public void requestJudgesRedPoint(int playerId,final JudgesRedPointCallback callback){
        // playerId is sent as received, with no validation here.
        addParam("playerId", playerId);
        ConfigKey cfgKey = ConfigKeys.JUDGES_RED_POINT;
        String url = ConfigUrls.getUrl(cfgKey);
        // The key passed here is the same one that selected the URL.
        super.request(cfgKey, url, 
                new JsonProtocolListener<JudgesRedPoint>(JudgesRedPoint.class) {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onSuccess(JudgesRedPoint object, boolean isCache) {
                // If the callback is null the parsed result is simply dropped, and isCache is
                // never forwarded.
                if(callback != null){
                    callback.onSuccess(object);
                }
            }
            @Override
            public void onFail(int serviceCode, String msg,
                    ErrorType protocolErrorType) {
                // Failure details reach the callback unchanged: service code, message and
                // ErrorType.
                if(callback != null){
                    callback.onFail(serviceCode, msg, protocolErrorType);
                }
            }
        });
    }
    
    
    public interface JudgesRedPointCallback extends KtvResultCallback<JudgesRedPoint> {
    }
}
