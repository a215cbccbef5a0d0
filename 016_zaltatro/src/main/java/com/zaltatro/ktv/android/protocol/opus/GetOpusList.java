/*
 * Fetches a page of opus entries for a player and forwards the parsed SGetOpusList, or the
 * failure, to the caller. The endpoint depends on who is asking: a logged-in user asking for their
 * own list gets the self key, and every other case gets the general key.
 */
package com.zaltatro.ktv.android.protocol.opus;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.opus.SGetOpusList;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.ResultCallback;

/**
 * 作品列表
 * 
 */
public class GetOpusList extends KtvBaseProtocol {

    public GetOpusList(Context context) {
        super(context);
    }

    public interface GetOpusListCallback extends ResultCallback<SGetOpusList> {
    }

    /**
     * page and pageSize are sent as given. No bounds or zero check is made here.
     */
    public void getOpusList(int playerId, int opusType, int page, int pageSize, GetOpusListCallback callback) {
        addParam("playerId", playerId);
        addParam("opusType", opusType);
        addParam("page", page);
        addParam("pageSize", pageSize);

        ConfigKey key;
        // Example: logged in as user 42, getOpusList(42, ...) takes GET_OPUS_LIST_SELF, while
        // getOpusList(7, ...) takes GET_OPUS_LIST, as does any call made while logged out. The
        // session is read only once, when the request is built.
        if (UserSession.isLoggedIn() && UserSession.getUserId() == playerId) {
            key = ConfigKeys.GET_OPUS_LIST_SELF;
        } else {
            key = ConfigKeys.GET_OPUS_LIST;
        }

        String url = ConfigUrls.getUrl(key);

        super.request(key, url, new JsonProtocolListener<SGetOpusList>(SGetOpusList.class) {

            @Override
            public void onSuccess(SGetOpusList object, boolean fromCache) {
                if (callback != null) {
                    callback.onSuccess(object);
                }
            }

            @Override
            public void onFail(int errorCode, String msg, ErrorType errType) {
                if (callback != null) {
                    callback.onFail(errorCode, msg, errType);
                }
            }

        });
    }
}
