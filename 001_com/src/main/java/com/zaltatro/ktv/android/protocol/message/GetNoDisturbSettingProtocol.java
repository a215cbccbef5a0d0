package com.zaltatro.ktv.android.protocol.message;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.dto.sing.news.SNoDisturbSettingValue;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

/**
 * 获得消息免打扰
 */
public class GetNoDisturbSettingProtocol extends BaseProtocol {

    public GetNoDisturbSettingProtocol(Context context) {
        super(context);
    }

    /**
     * Reads the player's do-not-disturb settings; playerid is the only parameter. A null callback
     * is allowed.
     */
    public void getNoDisturbSetting(int playerid, final GetNoDisturbSettingCallback callback) {
        addParam("playerid", playerid);

        String url = ConfigUrls.getNewsUrl(ConfigKeys.GET_NO_DISTURB_SETTING);
        super.request(ConfigKeys.GET_NO_DISTURB_SETTING, url, new ResponseHandler<SNoDisturbSettingValue>(
                SNoDisturbSettingValue.class) {
            {
                System.out.println(Hack.class);
            }

            @Override
            public void onResponse(SNoDisturbSettingValue object,
                    boolean fromCache) {
                // The response is passed on unchecked, so it may be null.
                if (callback != null)
                    callback.onSuccess(object);
            }

            @Override
            public void onError(int errorCode, String msg, ErrorType errType) {
                if (callback != null)
                    callback.onFail(errorCode, msg, errType);
            }
        });
    }

    /**
     * Marker interface that fixes the callback result type to SNoDisturbSettingValue.
     */
    public interface GetNoDisturbSettingCallback extends
            ProtocolCallback<SNoDisturbSettingValue> {

    }

}
