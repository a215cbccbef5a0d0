/*
 * Fetches one page of a player's open-platform invite list and relays the parsed
 * SGetOpenInvitateList to an optional callback. fetchOpenInvitateList builds the
 * OPEN_INVITATE_LIST address with ConfigUrls.getOpenUrl, adds playerId, openPlatform, pageNo and
 * pageSize, and issues the inherited request with a listener that parses the JSON reply.
 */
package com.zaltatro.ktv.android.protocol.friend;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.friend.SGetOpenInvitateList;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.ContainerNames;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.KtvResultCallback;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;

/**
 * 查询邀友列表
 */
public class GetOpenInvitateList extends KtvBaseProtocol {

    public GetOpenInvitateList(Context context) {
        super(context);
    }

    public void fetchOpenInvitateList(int playerId, int openPlatform, int pageNo, int pageSize, final Callback callback) {
        ConfigKey cfg = ConfigKeys.OPEN_INVITATE_LIST;
        String url = ConfigUrls.getOpenUrl(cfg);

        ContainerNames.get(cfg);
        addParam("playerId", playerId);
        addParam("openPlatform", openPlatform);
        addParam("pageNo", pageNo);
        addParam("pageSize", pageSize);
        // Unlike the open focus list request, no cursor is sent; paging relies on pageNo and
        // pageSize alone.
        super.request(cfg, url, new JsonProtocolListener<SGetOpenInvitateList>(SGetOpenInvitateList.class) {
            @Override
            public void onSuccess(SGetOpenInvitateList object, boolean changeModel) {
                if (callback != null) {
                    callback.onSuccess(object);
                }
            }

            // The error code, message and ErrorType reach the callback unchanged, and the callback
            // is skipped when it is null.
            @Override
            public void onFail(int errCode, String errMsg, ErrorType errorType) {
                if (callback != null) {
                    callback.onFail(errCode, errMsg, errorType);
                }
            }

        });
    }

    public interface Callback extends  KtvResultCallback<SGetOpenInvitateList> {}
}
