/*
 * Fetches the rooms recommended for a concert with the base class's cache turned on, decodes the
 * reply body with Gson as a JSON array of room records, and hands that list to the caller.
 */
package com.zaltatro.fanxing_v2.protocol.kugoulive;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing_v2.protocol.kugoulive.entity.KugouliveRoomRecommend;

import java.lang.reflect.Type;
import java.util.List;

public class KugouliveRoomRecommendProtocol extends BaseProtocol {
    public KugouliveRoomRecommendProtocol(Context context) {
        super(context);
    }

    public void loadRoomRecommend(long concertId, final ProtocolCallback<List<KugouliveRoomRecommend>> callback) {
        addParam("concertId", concertId);
        // Caching is switched on before request is called, so it covers this request.
        setUseCache(true);
        String reqUrl = ConfigManager.getInstance().getString(ConfigKeys.ROOM_RECOMMEND);
        request(ConfigKeys.ROOM_RECOMMEND, reqUrl, new JsonCallback<String>(String.class) {
            @Override
            public void onSuccess(String response, long resultCode) {
                parseRoomRecommend(response, resultCode);
            }

            @Override
            public void onError(int errorCode, String errorMsg, ProtocolError error) {
                // Request errors reach the caller with the base class's ProtocolError intact.
                if (callback != null) {
                    callback.onFail(errorCode, errorMsg, error);
                }
            }

            public void parseRoomRecommend(String recommendJson, long resultCode) {
                // Stays null when the body is empty, when Gson throws, or when no callback was
                // given; a null list is then delivered through onSuccess rather than onFail.
                List<KugouliveRoomRecommend> rooms = null;
                try {
                    if (callback != null && !TextUtils.isEmpty(recommendJson)) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<List<KugouliveRoomRecommend>>() {
                        }.getType();
                        rooms = gson.fromJson(recommendJson, type);
                    }
                } catch(Exception ex) {
                    ex.printStackTrace();
                }
                callback.onSuccess(rooms);
            }
        });
    }
}
