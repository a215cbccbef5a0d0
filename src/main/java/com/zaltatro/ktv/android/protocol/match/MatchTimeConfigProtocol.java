package com.zaltatro.ktv.android.protocol.match;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.match.MatchTimeConfigure;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.KtvResultCallback;

/**
 * 获取比赛休赛时间配置: the contest's rest start and end and the hour the results come out
 * (the callers keep them with {@code MatchTimeConfigLoader}'s keys).
 */
public class MatchTimeConfigProtocol extends KtvBaseProtocol {

    public MatchTimeConfigProtocol(Context context) {
        super(context);
    }

    public void request(final Callback callback) {
        ConfigKey cfgKey = ConfigKeys.MATCH_TIME_CONFIG;
        super.request(cfgKey, ConfigUrls.getUrl(cfgKey),
                new JsonProtocolListener<MatchTimeConfigure>(MatchTimeConfigure.class) {
            @Override
            public void onSuccess(MatchTimeConfigure object, boolean isCache) {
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

    public interface Callback extends KtvResultCallback<MatchTimeConfigure> {
    }
}
