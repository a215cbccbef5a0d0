/*
 * Requests a shake match that goes straight to singing. shakeSongToSing sends playerId, choosesex,
 * gender, longitude and latitude, and resolves the SHAKE_SONG_TO_SING URL. It issues the inherited
 * request with a listener that parses SShakeSongToSing. Success data or failure details go to the
 * callback when it is non-null.
 */
package com.zaltatro.ktv.android.protocol.invite;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.invite.SShakeSongToSing;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.ResultCallback;

/**
 * 开唱摇一摇直接开唱接口
 */
public class ShakeSongToSingProtocol extends KtvBaseProtocol {

    public ShakeSongToSingProtocol(Context context) {
        super(context);
    }

    /**
     * 开唱摇一摇直接开唱接口
     *
     * @param callback
     */
    public void shakeSongToSing(int playerId,int choosesex,int gender , float longitude, float latitude, ShakeSongToSingCallback callback) {

        addParam("playerId", playerId);
        addParam("choosesex", choosesex);
        addParam("gender", gender);
        // Unlike shakeSongToInvite, the coordinates are added without a range check. Any float,
        // including out-of-range values or NaN, is passed to addParam.
        addParam("longitude", longitude);
        addParam("latitude", latitude);
        ConfigKey key = ConfigKeys.SHAKE_SONG_TO_SING;

        String url = ConfigUrls.getUrl(key);

        super.request(key, url, new JsonProtocolListener<SShakeSongToSing  >(
                SShakeSongToSing.class) {

            @Override
            public void onSuccess(SShakeSongToSing data, boolean isFromCache) {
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

    /**
     * Typed callback for SShakeSongToSing results.
     */
    public interface ShakeSongToSingCallback extends ResultCallback<SShakeSongToSing   > {
    }
}
