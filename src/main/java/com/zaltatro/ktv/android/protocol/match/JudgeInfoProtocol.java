/*
 * Looks up the judge information for one player and returns the parsed JudgeInfo through
 * JudgeInfoCallback. playerId is the only parameter. After it is added, the URL is resolved for
 * ConfigKeys.JUDGE_INFO and the inherited request runs with a listener that forwards the result.
 */
package com.zaltatro.ktv.android.protocol.match;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.match.JudgeInfo;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.KtvResultCallback;
import com.zaltatro.ktv.android.protocol.base.ErrorType;

/**
 * 获取玩家的评审信息
 * @ClassName: JudgeInfoProtocol 
 */
public class JudgeInfoProtocol extends KtvBaseProtocol {

    public JudgeInfoProtocol(Context context) {
        super(context);
    }

    /**
     * 获取玩家的评审信息
     */
    public void requestJudgeInfo(int playerId,final JudgeInfoCallback callback){
        // playerId is sent as the int received, with no range check.
        addParam("playerId", playerId);
        ConfigKey cfgKey = ConfigKeys.JUDGE_INFO;
        String url = ConfigUrls.getUrl(cfgKey);
        super.request(cfgKey, url, 
                new JsonProtocolListener<JudgeInfo>(JudgeInfo.class) {
            {
                // Prints the Hack class only when SupportConfig.hackEnabled is set; otherwise the
                // block does nothing.
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onSuccess(JudgeInfo object, boolean isCache) {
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
     * Adds no members of its own; it fixes the KtvResultCallback type argument to JudgeInfo.
     */
    public interface JudgeInfoCallback extends KtvResultCallback<JudgeInfo> {
    }
}
