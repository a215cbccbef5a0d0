/*
 * Requests one page of the staged wealth ranking for a city and ranking type, and hands the parsed
 * WealthStageRankingData to a Callback. requestStageRanking adds city code, type, page and page
 * size. It picks the logged-in or guest config key from UserSession.isLoggedIn, then issues the
 * inherited request with the URL from ConfigUrls.getUrl.
 */
package com.zaltatro.ktv.android.protocol.wealth;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.rank.WealthStageRankingData;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.KtvResultCallback;

public class WealthStageRankingProtocol extends KtvBaseProtocol {

    public WealthStageRankingProtocol(Context context) {
        super(context);
    }

    public void requestStageRanking(int cityCode, int type, int page, int pageSize, final Callback callback) {

        addParam("cityCode", cityCode);
        // The type argument is sent under the name cumulusType; page and pageSize are passed
        // through without checks.
        addParam("cumulusType", type);
        addParam("page", page);
        addParam("pageSize", pageSize);

        ConfigKey configKey;
        // Unlike WealthRankingProtocol, which compares the user id with zero, the guest choice
        // here rests on isLoggedIn.
        if (UserSession.isLoggedIn()) {
            configKey = ConfigKeys.WEALTH_STAGE_RANKING;
        } else {
            configKey = ConfigKeys.WEALTH_STAGE_RANKING_GUEST;
        }

        String serverUrl = ConfigUrls.getUrl(configKey);
        super.request(configKey, serverUrl, new JsonProtocolListener<WealthStageRankingData>(WealthStageRankingData.class) {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onSuccess(WealthStageRankingData object, boolean fromCache) {
                // Success and failure are only forwarded when a callback is given; with a null
                // callback the result is dropped.
                if (callback != null)
                    callback.onSuccess(object);
            }

            @Override
            public void onFail(int errorCode, String msg, ErrorType errType) {
                if (callback != null)
                    callback.onFail(errorCode, msg, errType);
            }
        });
    }

    public interface Callback extends KtvResultCallback<WealthStageRankingData> {

    }
}
