/*
 * Loads one page of the invite opus list. queryInviteOpusList sends playerId, a lastId cursor and
 * a fixed page size, and picks one of two config keys from zoneType. It sends a request only if
 * the chosen key resolves to a non-empty URL. The parsed GetInviteOpusList, or the failure, is
 * handed to the callback when one is present.
 */
package com.zaltatro.ktv.android.protocol.invite;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.invite.GetInviteOpusList;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.ResultCallback;

/**
 * 约唱列表
 *
 */
public class InviteOpusListProtocol extends KtvBaseProtocol {

    public InviteOpusListProtocol(Context context) {
        super(context);
    }


    public void queryInviteOpusList(int zoneType,int playerId, long lastId, InviteOpusListCallback callback) {
        addParam("playerId", playerId);
        addParam("lastId", lastId);
        // Page size is fixed at 20 here, so callers cannot change it.
        addParam("pageSize", 20);

        ConfigKey key = null;
        // Only zoneType 1 selects the primary key. Any other value, such as 0 or 2, falls through
        // to the secondary key.
        if(zoneType == 1){
            key = ConfigKeys.INVITE_OPUS_LIST_PRIMARY;
        }else {
            key = ConfigKeys.INVITE_OPUS_LIST_SECONDARY;
        }
        String url = ConfigUrls.getUrl(key);
        // When the URL is null or empty, the method returns early. The callback then receives
        // neither success nor failure, so a caller waiting on it is never notified.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        super.request(key, url, new JsonProtocolListener<GetInviteOpusList>(
                GetInviteOpusList.class) {

            @Override
            public void onSuccess(GetInviteOpusList data, boolean isFromCache) {
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            public void onFail(int errorCode, String errorMessage,
                          ErrorType errorType) {
                if (callback != null) {
                    callback.onFail(errorCode, errorMessage,
                            errorType);
                }
            }
        });

    }

    public interface InviteOpusListCallback extends
            ResultCallback<GetInviteOpusList> {
    }
}
