/*
 * Requests a player's achievement list and relays the parsed AchievementList to an optional
 * callback. fetchAchievementList adds playerId and type from the caller plus two fixed parameters,
 * resolves the endpoint from the ACHIEVEMENT_LIST key, and issues the inherited request with a
 * listener that parses the JSON reply into AchievementList. Both outcomes are forwarded only when
 * a callback is present.
 */
package com.zaltatro.ktv.android.protocol.achievement;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.achievement.AchievementList;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.KtvResultCallback;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;

/**
 * 获取成就信息
 */
public class GetAchievementList extends KtvBaseProtocol {

    public GetAchievementList(Context context) {
        super(context);
    }
    
    public void fetchAchievementList(int playerId, int type, final Callback callback) {
        addParam("playerId", playerId);
        addParam("type", type);
        // kvid is always sent as 0 and size as 100, so every call asks for the same fixed window;
        // callers have no way to change either value.
        addParam("kvid", 0);
        addParam("size", 100);
        
        ConfigKey cfg = ConfigKeys.ACHIEVEMENT_LIST;
        String url = ConfigUrls.getUrl(cfg);

        super.request(cfg, url, new JsonProtocolListener<AchievementList>(AchievementList.class) {
            @Override
            public void onSuccess(AchievementList object, boolean changeModel) {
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


    public interface  Callback extends KtvResultCallback<AchievementList> {}
}
