/*
 * Requests recommended rooms for one concert id and parses the JSON reply into a list of
 * recommendation entities. onSuccess casts the raw response to String and hands it to
 * handleSuccess, which does the parsing. An empty body and a parse error both end in onSuccess
 * with null. Request failures reach onFail with code, message and error type unchanged.
 */
package com.zaltatro.fanxing_v2.protocol.kugoulive;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing_v2.protocol.kugoulive.entity.KugouliveRoomRecommend;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 获取推荐房间列表
 */
public class RoomRecommendRequest extends BaseProtocol
{
    public RoomRecommendRequest(Context context)
    {
        super(context);
    }

    /**
     * 获取推荐房间列表
     * @param concertId 演出id
     * @param cb 回调
     */
    public void loadRecommendations(final long concertId,
            final ProtocolCallback<List<KugouliveRoomRecommend>> cb)
    {
        addParam("concertId", concertId);
        setRequestRandomKey(true);
        String url = ConfigManager.getInstance().getString(ConfigKeys.KUGOULIVE_ROOM_RECOMMEND);
      
        // The reply is requested as a String and parsed below with a Gson TypeToken, because the
        // generic List type cannot be given as a class literal.
        request(ConfigKeys.KUGOULIVE_ROOM_RECOMMEND, url, new JsonCallback<String>(String.class) 
        {
            public void onSuccess(Object response, long times)
            {
                handleSuccess((String)(response), times);
            }

            public void handleSuccess(String object, long times)
            {
                List<KugouliveRoomRecommend> lists = null;
                try
                {
                    // Without a callback nothing is parsed, since there is no receiver for the
                    // list.
                    if (cb != null && !TextUtils.isEmpty(object))
                    {
                        Gson gson = new Gson();
                        Type type = new TypeToken<List<KugouliveRoomRecommend>>() {}.getType();
                        lists = gson.fromJson(object, type);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                if (cb != null)
                {
                    // cb receives null when the body was empty or could not be parsed, so callers
                    // must handle a null list as well as an empty one.
                    cb.onSuccess(lists);
                }
            }

            public void onFail(int code, String msg, ProtocolError errType)
            {
                if (cb != null)
                {
                    cb.onFail(code, msg, errType);
                }
            }
        });
    }
}
