package com.zaltatro.ktv.android.protocol.friend;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.friend.SGetAssociatedInfo;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.KtvResultCallback;

/**
 * 查询已关联的开放平台账号
 */
public class GetAssociatedInfo extends KtvBaseProtocol {

    public GetAssociatedInfo(Context context) {
        super(context);
    }

    public void fetchAssociatedInfo(int playerId, int openPlatform, final Callback callback) {
        addParam("playerId", playerId);
        addParam("openPlatform", openPlatform);

        ConfigKey cfg = ConfigKeys.GET_ASSOCIATED;
        String url = ConfigUrls.getOpenUrl(cfg);
        super.request(cfg, url, new JsonProtocolListener<SGetAssociatedInfo>(SGetAssociatedInfo.class) {
            @Override
            public void onSuccess(SGetAssociatedInfo object, boolean cachedData) {
                if (callback != null) {
                    callback.onSuccess(object);
                }
            }

            @Override
            public void onFail(int errCode, String errMsg, ErrorType errorType) {
                if (callback != null) {
                    callback.onFail(errCode, errMsg, errorType);
                }
            }
        });
    }

    public interface Callback extends KtvResultCallback<SGetAssociatedInfo> {
    }
}
