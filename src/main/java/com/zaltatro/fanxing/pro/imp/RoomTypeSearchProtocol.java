/*
 * Searches room types by keyword. searchRoomType adds the keyword as a parameter, resolves the
 * endpoint from configuration, and issues the inherited request. Its callback parses the response
 * into an SRoomTypeList and relays success or failure to the caller's ResultCallback.
 */
package com.zaltatro.fanxing.pro.imp;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.imp.classify.SRoomTypeList;

public class RoomTypeSearchProtocol extends BaseProtocol {

    public RoomTypeSearchProtocol(Context context) {
        super(context);
    }

    public void searchRoomType(String keyWord, final ResultCallback<SRoomTypeList> callback) {
        // The keyword is added without any null or empty check, so whatever the caller passes goes
        // into the request.
        addParam("keyword", keyWord);

        super.request(
                ConfigKeys.ROOM_TYPE_SEARCH, ConfigManager.getInstance().getConfig(ConfigKeys.ROOM_TYPE_SEARCH),
                new JsonCallback<SRoomTypeList>(SRoomTypeList.class) {
                    @Override
                    public void onSuccess(SRoomTypeList object,
                                  long time) {
                        if (callback != null) {
                            callback.onSuccess(object);
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg,ProtocolError e) {
                        // The ProtocolError detail is dropped here, so the caller sees only the
                        // code and message.
                        if (callback != null)
                            callback.onFail(code, msg);
                    }
                });
    }
}
