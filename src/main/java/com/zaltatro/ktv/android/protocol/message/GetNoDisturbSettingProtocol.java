/*
 * Reads a player's message do-not-disturb setting from the news service. getNoDisturbSetting adds
 * the player id as its only parameter and resolves the URL with ConfigUrls.getNewsUrl and the
 * GET_NO_DISTURB_SETTING key. It calls the inherited request with a listener that decodes an
 * SNoDisturbSettingValue. The listener passes on the decoded value, or the failure code, message
 * and ErrorType, to GetNoDisturbSettingCallback, and skips both when the callback is null.
 */
package com.zaltatro.ktv.android.protocol.message;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.dto.sing.news.SNoDisturbSettingValue;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.KtvResultCallback;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;

/**
 * 获得消息免打扰
 */
public class GetNoDisturbSettingProtocol extends KtvBaseProtocol {

    public GetNoDisturbSettingProtocol(Context context) {
        super(context);
    }

    public void getNoDisturbSetting(int playerid, final GetNoDisturbSettingCallback callback) {
        // The key is the lowercase playerid, not the playerId used by the invite requests.
        addParam("playerid", playerid);

        String url = ConfigUrls.getNewsUrl(ConfigKeys.GET_NO_DISTURB_SETTING);
        super.request(ConfigKeys.GET_NO_DISTURB_SETTING, url, new JsonProtocolListener<SNoDisturbSettingValue>(
                SNoDisturbSettingValue.class) {
            {
                System.out.println(Hack.class);
            }

            @Override
            public void onSuccess(SNoDisturbSettingValue object,
                    boolean fromCache) {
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

    public interface GetNoDisturbSettingCallback extends
            KtvResultCallback<SNoDisturbSettingValue> {

    }

}
