/*
 * Changes a player's message do-not-disturb setting on the news service and returns an
 * SNoDisturbSettingRetValue. setNoDisturbSetting adds the player id, the kuggroupid argument, a
 * type string and an int state as parameters. It resolves the URL from the SET_NO_DISTURB_SETTING
 * key with ConfigUrls.getNewsUrl and calls request with a listener that decodes that return type.
 * Results and failures go to SetNoDisturbSettingCallback only when it is non-null.
 */
package com.zaltatro.ktv.android.protocol.message;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.dto.sing.news.SNoDisturbSettingRetValue;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.KtvResultCallback;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;

/**
 * 设置消息免打扰
 */
public class SetNoDisturbSettingProtocol extends KtvBaseProtocol {

    public SetNoDisturbSettingProtocol(Context context) {
        super(context);
    }

    public void setNoDisturbSetting(int playerid, long kuggroupid, String type, int state,
            final SetNoDisturbSettingCallback callback) {
        addParam("playerid", playerid);
        // The kuggroupid argument is sent under the key kvid, so the request carries it only by
        // that name.
        addParam("kvid", kuggroupid);
        addParam("type", type);
        addParam("state", state);

        String url = ConfigUrls.getNewsUrl(ConfigKeys.SET_NO_DISTURB_SETTING);
        super.request(ConfigKeys.SET_NO_DISTURB_SETTING, url, new JsonProtocolListener<SNoDisturbSettingRetValue>(
                SNoDisturbSettingRetValue.class) {
            {
                System.out.println(Hack.class);
            }

            @Override
            public void onSuccess(SNoDisturbSettingRetValue object, boolean fromCache) {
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

    public interface SetNoDisturbSettingCallback extends
            KtvResultCallback<SNoDisturbSettingRetValue> {

    }
}
