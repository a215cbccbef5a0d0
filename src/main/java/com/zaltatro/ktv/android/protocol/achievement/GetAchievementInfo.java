/*
 * Requests one player's achievement information and hands the parsed result to a caller-supplied
 * callback. fetchAchievementInfo adds playerId and type as request parameters, resolves the
 * endpoint address from the ACHIEVEMENT_INFO config key, and passes both to the inherited request
 * method with a listener that parses the reply into AchievementInfo. Success and failure are both
 * relayed only when a callback was given, so with a null callback the request is still sent but
 * nobody hears the outcome.
 */
package com.zaltatro.ktv.android.protocol.achievement;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.achievement.AchievementInfo;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.KtvResultCallback;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;

/**
 * 获取成就信息
 */
public class GetAchievementInfo extends KtvBaseProtocol {

    public GetAchievementInfo(Context context) {
        super(context);
    }
    
    public void fetchAchievementInfo(int playerId, int type, final Callback callback) {
        addParam("playerId", playerId);
        addParam("type", type);
        
        ConfigKey cfg = ConfigKeys.ACHIEVEMENT_INFO;
        String url = ConfigUrls.getUrl(cfg);

        super.request(cfg, url, new JsonProtocolListener<AchievementInfo>(AchievementInfo.class) {
            // The second boolean argument is not forwarded, so callers receive only the parsed
            // object.
            @Override
            public void onSuccess(AchievementInfo object, boolean changeModel) {
                if (callback != null) {
                    callback.onSuccess(object);
                }
            }

            @Override
            public void onFail(int errorCode, String errorMessage, ErrorType errorType) {
                if (callback != null) {
                    callback.onFail(errorCode, errorMessage, errorType);
                }
            }
        });
    }


    public interface  Callback extends KtvResultCallback<AchievementInfo> {}
}
