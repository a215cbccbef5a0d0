/*
 * Fetches a page of players near a location that can be invited, using the NEARBY_INVITE_PLAYERS
 * key. The invite list from the SGetLBSInvitePlayerList reply is passed to a
 * NearbyInvitePlayerCallback. Parameters are put first; request then resolves the URL and sends.
 * Failures are forwarded with their code, message and error type.
 */
package com.zaltatro.ktv.android.protocol.wealth;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.rank.LBSInvitePlayer;
import com.zaltatro.dto.sing.rank.SGetLBSInvitePlayerList;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.ResultCallback;

import java.util.ArrayList;
import java.util.List;

public class NearbyInvitePlayerRequest extends KtvBaseProtocol {

    public NearbyInvitePlayerRequest(Context context) {
        super(context);
    }

    /**
     * 加载附近可邀请的用户列表
     * @param playerId 用户ID
     * @param page 申请分页码
     * @param pageSize 每页展示数量
     * @param longitude  经度
     * @param latitude 纬度
     */
    public void loadNearbyInvitePlayers(int playerId, int page, int pageSize, 
            float longitude, float latitude,
            final NearbyInvitePlayerCallback callback) {

        // playerId, page and pageSize are put exactly as given, with no check on any of them.
        putParam("playerId", playerId);
        putParam("page", page);
        putParam("pageSize", pageSize);

        // Unlike the opus requests in this package, the coordinates are put with no range check,
        // and no buildUrl override removes them.
        putParam("longitude", longitude);
        putParam("latitude", latitude);
        

        ConfigKey cfgKey = ConfigKeys.NEARBY_INVITE_PLAYERS;
        String url = ConfigUrls.getUrl(cfgKey);
        super.request(cfgKey, url, new JsonProtocolListener<SGetLBSInvitePlayerList>(SGetLBSInvitePlayerList.class) {

                    @Override
                    public void onSuccess(SGetLBSInvitePlayerList object, boolean fromCache) {
                        // A null response is delivered as an empty list, so the caller
                        // always gets a callback.
                        if (callback != null && object != null) {
                            // Only a null response object is replaced. A response whose
                            // getInviteList() is null passes that null on to the caller.
                            callback.onSuccess(object.getInviteList());
                        } else if (callback != null) {
                            callback.onSuccess(new ArrayList<LBSInvitePlayer>());
                        }
                    }

                    public void onFail(int errorCode, String msg, ErrorType errType) {
                        if (callback != null) {
                            callback.onFail(errorCode, msg, errType);
                        }
                    }
                });

    }
    
    
    /**
     * Success delivers List<LBSInvitePlayer>, not the wrapper object.
     */
    public interface NearbyInvitePlayerCallback extends ResultCallback<List<LBSInvitePlayer>> {
    }
}
