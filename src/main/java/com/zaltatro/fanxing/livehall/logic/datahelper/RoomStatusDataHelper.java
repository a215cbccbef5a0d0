/*
 * Queries the status of a list of rooms and acts as its own protocol by extending BaseProtocol.
 * queryRoomStatus adds the ids as the roomId parameter, sends the request to the address
 * configured under ConfigKeys.ROOM_STATUS, and converts the JsonCallback results into
 * ResultCallback calls.
 */
package com.zaltatro.fanxing.livehall.logic.datahelper;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.JsonCallback;

import java.util.List;

public class RoomStatusDataHelper extends BaseProtocol{

    public RoomStatusDataHelper(Context context) {
        super(context);
    }

    public void queryRoomStatus(List<Integer> roomIds, final ResultCallback<SRoomStatus> callback) {
        addParam("roomId", roomIds);
        // The same ConfigKeys.ROOM_STATUS key is passed both as the request key and to look up the
        // address in ConfigManager.
        super.request(ConfigKeys.ROOM_STATUS, ConfigManager.getInstance().getConfig(ConfigKeys.ROOM_STATUS),
                new JsonCallback<SRoomStatus>(SRoomStatus.class) {

                    @Override
                    public void onSuccess(SRoomStatus object, long times) {
                        // callback may be null; both result paths check it, so the request still
                        // runs and its outcome is simply dropped.
                        if(callback != null){
                            // The times argument is not passed on; only the parsed object reaches
                            // the caller.
                            callback.onSuccess(object);
                        }
                    }

                    // There is no @Override here, so a change to the JsonCallback signature would
                    // leave this method uncalled instead of failing to compile.
                    public void onFail(int code, String msg, ProtocolError errType) {
                        // errType is not forwarded, so callers receive only the code and the
                        // message.
                        if(callback != null){
                            callback.onFail(code, msg);
                        }
                    }
                });
    }
}
