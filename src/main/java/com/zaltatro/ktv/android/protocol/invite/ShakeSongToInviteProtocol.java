/*
 * Requests a shake match that leads to an invite. shakeSongToInvite sends playerId, choosesex and
 * gender, and adds longitude and latitude only when each falls within its range. It resolves the
 * SHAKE_SONG_TO_INVITE URL and makes the request with a listener that parses SShakeSongToInvite.
 * Results and failures go to the callback when one is supplied.
 */
package com.zaltatro.ktv.android.protocol.invite;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.invite.SShakeSongToInvite;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.ResultCallback;

/**
 * 开唱摇一摇上麦接口
 */
public class ShakeSongToInviteProtocol extends KtvBaseProtocol {

    public ShakeSongToInviteProtocol(Context context) {
        super(context);
    }

    /**
     * 开唱摇一摇上麦接口
     *
     * @param callback
     */
    public void shakeSongToInvite(int playerId,int choosesex,int gender,float longitude, float latitude, ShakeSongToInviteCallback callback) {

        addParam("playerId", playerId);
        addParam("choosesex", choosesex);
        addParam("gender", gender);
        // 只提交范围内的经纬度
        if(longitude>=-180 && longitude<=180){
            // The longitude range includes both ends: 180.0 and -180.0 are added, while 180.5 is
            // left out.
            addParam("longitude", longitude);
        }
        // The latitude range excludes its lower end: -90.0 is left out but 90.0 is sent. NaN fails
        // both comparisons, so a NaN latitude or longitude is never added.
        if((latitude>-90)&&(latitude<=90)) {
            addParam("latitude", latitude);
        }
        ConfigKey key = ConfigKeys.SHAKE_SONG_TO_INVITE;

        String url = ConfigUrls.getUrl(key);

        super.request(key, url, new JsonProtocolListener<SShakeSongToInvite>(
                SShakeSongToInvite.class) {

            @Override
            public void onSuccess(SShakeSongToInvite data, boolean isFromCache) {
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            public void onFail(int errorCode, String errorMessage,
                          ErrorType errorType) {
                if (callback != null) {
                    callback.onFail(errorCode, errorMessage,
                            errorType);
                }
            }
        });

    }

    public interface ShakeSongToInviteCallback extends ResultCallback<SShakeSongToInvite> {
    }
}
