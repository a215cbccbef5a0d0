/*
 * Requests the wealth ranking for a city and hands the parsed WealthRankingData to a Callback.
 * requestCityRanking adds the city code and chooses a logged-in or guest config key from the
 * session user id. It resolves the URL with ConfigUrls.getUrl rather than the pay URL and issues
 * the inherited request. getApmDataEnum and getAllowedTypes give the base class WEALTH_RANKING and
 * the type set built in the constructor.
 */
package com.zaltatro.ktv.android.protocol.wealth;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.KtvResultCallback;

import java.util.HashSet;

/**
 * 富豪请求协议
 */
public class WealthRankingProtocol extends com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol {

    /**
     * Holds one more code, "4", than the sets in the recharge protocols; only the constructor
     * fills it.
     */
    private HashSet<String> supportedTypes = new HashSet<String>();

    public WealthRankingProtocol(Context context) {
        super(context);

        supportedTypes.add("1");
        supportedTypes.add("2");
        supportedTypes.add("4");
        supportedTypes.add("5");
        supportedTypes.add("6");
    }

    public void requestCityRanking(int cityCode, final Callback callback) {

        addParam("cityCode", cityCode);

        ConfigKey configKey;
        // A user id above zero selects WEALTH_RANKING, while zero or a negative id selects the
        // guest key, so the same call can reach different URLs.
        if (com.zaltatro.ktv.android.common.user.UserSession.getUserId() > 0) {
            configKey = ConfigKeys.WEALTH_RANKING;
        } else {
            configKey = ConfigKeys.WEALTH_RANKING_GUEST;
        }

        String serverUrl = ConfigUrls.getUrl(configKey);
        super.request(configKey, serverUrl,
                new com.zaltatro.ktv.android.protocol.base.JsonProtocolListener<com.zaltatro.dto.sing.rank.WealthRankingData>(
                        com.zaltatro.dto.sing.rank.WealthRankingData.class) {
                    {
                        if (SupportConfig.hackEnabled) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void onSuccess(com.zaltatro.dto.sing.rank.WealthRankingData object, boolean fromCache) {
                        // Results are forwarded as received, and nothing is written to APM.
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


    @Override
    protected ApmDataEnum getApmDataEnum() {
        return ApmDataEnum.WEALTH_RANKING;
    }

    @Override
    protected HashSet getAllowedTypes() {
        return supportedTypes;
    }

    public interface Callback extends KtvResultCallback<com.zaltatro.dto.sing.rank.WealthRankingData> {

    }
}
