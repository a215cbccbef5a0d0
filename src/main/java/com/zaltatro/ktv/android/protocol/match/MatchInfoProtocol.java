package com.zaltatro.ktv.android.protocol.match;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.match.MatchInfo;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.KtvResultCallback;

/**
 * 打擂赛基本信息: the contest's songs and the user's state in it (for the user, the challenge
 * pkId of the date given and its type, as the contest page was opened with them).
 */
public class MatchInfoProtocol extends KtvBaseProtocol {

    public MatchInfoProtocol(Context context) {
        super(context);
    }

    public void requestMatchInfo(int playerId, int pkId, String competitionDate, int type,
            final MatchInfoCallback callback) {
        addParam("playerId", playerId);
        addParam("pkId", pkId);
        addParam("competitionDate", competitionDate);
        addParam("type", type);
        ConfigKey cfgKey = ConfigKeys.MATCH_INFO;
        super.request(cfgKey, ConfigUrls.getMatchUrl(cfgKey),
                new JsonProtocolListener<MatchInfo>(MatchInfo.class) {
            @Override
            public void onSuccess(MatchInfo object, boolean isCache) {
                if (callback != null) {
                    callback.onSuccess(object);
                }
            }

            @Override
            public void onFail(int serviceCode, String msg, ErrorType protocolErrorType) {
                if (callback != null) {
                    callback.onFail(serviceCode, msg, protocolErrorType);
                }
            }
        });
    }

    public interface MatchInfoCallback extends KtvResultCallback<MatchInfo> {
    }
}
