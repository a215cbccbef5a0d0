/*
 * Searches room categories by keyword. searchRoomTypes sends name as the keyword parameter to the
 * URL configured under ConfigKeys.ROOM_TYPE_SEARCH, then relays the parsed SRoomTypeList, or the
 * error code and info, to the ResultCallback.
 */
package com.zaltatro.fanxing.pro.imp;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.imp.classify.SRoomTypeList;

/*
 * 这是一个请求房间分类搜索列表的的请求
 * */

public class RoomTypeSearchRequest extends BaseProtocol {

    public RoomTypeSearchRequest(Context p_context) {
        super(p_context);
    }

    public void searchRoomTypes(String name, final ResultCallback<SRoomTypeList> callback) {
        // name is passed through as given; no empty-keyword check happens here, unlike in the
        // lyric searchers.
        putParam("keyword", name);
        ConfigKey cfgKey = ConfigKeys.ROOM_TYPE_SEARCH;
        String requestUrl = ConfigManager.getInstance().getConfig(ConfigKeys.ROOM_TYPE_SEARCH);
        super.request(cfgKey, requestUrl, new JsonCallback<SRoomTypeList>(SRoomTypeList.class) {
            @Override
            public void onSuccess(SRoomTypeList object, long times) {
                if(callback!= null ) {
                    callback.onSuccess(object);
                }
            }
            
            @Override
            public void onFail(int errorCode, String info, ProtocolError errorType) {
                // The ProtocolError type is dropped, so the caller only sees the code and info; a
                // null callback discards both outcomes.
                if(callback!= null ) {
                    callback.onFail(errorCode, info);
                }
            }
        });
    }
}
