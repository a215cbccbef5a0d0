/*
 * Requests a page of judge list entries for a given pkId and player, and delivers the parsed
 * JudgeListInfo to JudgeListInfoCallback. Four parameters are added first. Then the URL for
 * ConfigKeys.JUDGE_LIST_INFO is resolved and the inherited request starts with a listener that
 * relays both outcomes.
 */
package com.zaltatro.ktv.android.protocol.match;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.match.JudgeListInfo;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.KtvResultCallback;
import com.zaltatro.ktv.android.protocol.base.ErrorType;

/**
 * 判题榜信息
 * @ClassName: JudgeListInfoProtocol 
 */
public class JudgeListInfoProtocol extends KtvBaseProtocol {

    public JudgeListInfoProtocol(Context context) {
        super(context);
    }

    /**
     * 判题榜信息
     */
    public void requestJudgeList(int pkId,int playerId,int pageSize,int page,final JudgeListInfoCallback callback){
        // All four values go out unchanged under the names shown, so pkId 5, playerId 12, pageSize
        // 10 and page 1 are sent as exactly those numbers.
        addParam("pkId", pkId);
        addParam("playerId", playerId);
        addParam("pageSize", pageSize);
        addParam("page", page);
        ConfigKey cfgKey = ConfigKeys.JUDGE_LIST_INFO;
        String url = ConfigUrls.getUrl(cfgKey);
        // The key and the URL derived from it are passed together, so they cannot refer to
        // different endpoints.
        super.request(cfgKey, url, 
                new JsonProtocolListener<JudgeListInfo>(JudgeListInfo.class) {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onSuccess(JudgeListInfo object, boolean isCache) {
                // Both listener methods check for a null callback, so passing null sends the
                // request but drops its outcome.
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
    
    
    public interface JudgeListInfoCallback extends KtvResultCallback<JudgeListInfo> {
    }
}
