/*
 * Fetches room details for a batch of room ids. fetchRoomInfos joins the ids into one
 * comma-separated roomIds parameter and requests the URL configured under
 * ConfigKeys.ROOM_INFO_LIST. ListResponseHandler parses the reply as a List of RoomInfo before it
 * is handed to the ResultCallback.
 */
package com.zaltatro.fanxing.pro.imp;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.protocol.ListResponseHandler;
import com.zaltatro.fanxing.pro.imp.classify.RoomInfo;

import java.lang.reflect.Type;
import java.util.List;

public class RoomListRequest extends BaseProtocol {

    public RoomListRequest(Context p_context) {
        super(p_context);
    }

    public void fetchRoomInfos(List<Integer> roomIds, final ResultCallback<List<RoomInfo>> callback) {
        // A null or empty id list fails at once with code -1 and null info, and no request is
        // sent.
        if(roomIds==null || roomIds.size()==0) {
            callback.onFail(-1, null);
            return;
        }

        // 房间号以逗号拼接
        StringBuilder sb = new StringBuilder();
        for(int i=0; i<roomIds.size(); i++) {
            sb.append(roomIds.get(i)).append(",");
        }
        // The loop leaves a trailing comma, which is removed here; for example, ids 101 and 202
        // build "101,202," and become "101,202". The list is non-empty at this point, so there is
        // always a character to delete.
        sb.deleteCharAt(sb.length()-1);
        putParam("roomIds", sb.toString());
        ConfigKey cfgKey = ConfigKeys.ROOM_INFO_LIST;
        String requestUrl = ConfigManager.getInstance().getConfig(ConfigKeys.ROOM_INFO_LIST);
        // The anonymous TypeToken subclass keeps the generic List<RoomInfo> type at runtime, which
        // List.class alone would lose to erasure.
        Type responseListType =new TypeToken<List<RoomInfo>>(){}.getType();

        super.request(cfgKey, requestUrl, new ListResponseHandler<RoomInfo>(RoomInfo.class, responseListType){
            @Override
            public void onSuccess(List<RoomInfo> content) {
                if(callback!=null) {
                    callback.onSuccess(content);
                }
            }

            @Override
            public void onFail(int errorCode, String info, ProtocolError errorType) {
                if(callback!=null) {
                    callback.onFail(errorCode, info);
                }
            }
        });
    }
}
