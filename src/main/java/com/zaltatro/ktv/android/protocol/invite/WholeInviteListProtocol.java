/*
 * Queries the overall invite list. queryWholeInviteList registers page, pageSize and cursorId and
 * resolves the WHOLE_INVITE_LIST URL. It makes the request with a listener that parses
 * WholeInviteList, and forwards the result or the failure to the callback when one is present.
 */
package com.zaltatro.ktv.android.protocol.invite;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.invite.WholeInviteList;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.ResultCallback;

/***
 * 整体邀请列表查询
 */
public class WholeInviteListProtocol extends KtvBaseProtocol {

    public WholeInviteListProtocol(Context appContext) {
        super(appContext);
    }
    /**
     * @param page
     * @param pageSize
     * @param cursorId
     * @param callback
     */
    public void queryWholeInviteList(int page, int pageSize,long cursorId, WholeInviteListCallback callback) {
        // This is the only query among these protocols that sends no playerId; it uses paging
        // values alone. Both a page number and a cursorId are sent, and neither is checked.
        addParam("page", page);
        addParam("pageSize", pageSize);
        addParam("cursorId", cursorId);

        ConfigKey key = ConfigKeys.WHOLE_INVITE_LIST;

        String url = ConfigUrls.getUrl(key);

        super.request(key, url, new JsonProtocolListener<WholeInviteList>(WholeInviteList.class) {

            @Override
            public void onSuccess(WholeInviteList data, boolean isFromCache) {
                // The cache flag is dropped, so callers get only the parsed list.
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            public void onFail(int errorCode, String errorMessage, ErrorType errorType) {
                if (callback != null) {
                    callback.onFail(errorCode, errorMessage, errorType);
                }
            }
        });

    }

    public interface WholeInviteListCallback extends ResultCallback<WholeInviteList> {
    }
}
