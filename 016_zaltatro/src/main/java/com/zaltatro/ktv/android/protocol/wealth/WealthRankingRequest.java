/*
 * Fetches wealth ranking data for a city. It uses the user endpoint when UserSession holds a
 * positive user id and the guest endpoint otherwise. The parsed WealthRankingData, or the failure,
 * goes to a WealthRankingCallback.
 */
package com.zaltatro.ktv.android.protocol.wealth;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.rank.WealthRankingData;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.ResultCallback;

public class WealthRankingRequest extends KtvBaseProtocol {

    public WealthRankingRequest(Context context) {
        super(context);
    }
    
    public void loadWealthRanking(int cityCode, final WealthRankingCallback callback) {
        putParam("cityCode", cityCode);
        ConfigKey cfgKey;
        // Any id above 0 selects WEALTH_RANKING_USER. An id of 0 or below falls back to
        // WEALTH_RANKING_GUEST. The same cityCode param is sent either way.
        if (UserSession.getUserId() > 0) {
            cfgKey = ConfigKeys.WEALTH_RANKING_USER;
        } else {
            cfgKey = ConfigKeys.WEALTH_RANKING_GUEST;
        }
        
        // The URL follows the chosen key, so it depends on the session state at the moment of the
        // call.
        String url = ConfigUrls.getUrl(cfgKey);
        super.request(cfgKey, url, new JsonProtocolListener<WealthRankingData>(WealthRankingData.class) {

            @Override
            public void onSuccess(WealthRankingData object, boolean fromCache) {
                if (callback != null) {
                    callback.onSuccess(object);
                }
            }

            public void onFail(int errorCode, String msg, ErrorType errType) {
                if (callback != null) {
                    callback.onFail(errorCode, msg, errType);
                }
            }
        });
    }
    
    
    
    public interface WealthRankingCallback extends ResultCallback<WealthRankingData> {
    }
    
    
}
