/*
 * Loads a page of rooms related to the current user and reports to a Handler, using a success what
 * code chosen by the caller. One ResultCallback, built in the constructor, captures the handler
 * and successWhat and is reused for every request, so overlapping loads share it. loadAboutMe
 * picks between two request classes by the type string.
 */
package com.zaltatro.fanxing.livehall.logic.datahelper;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.pro.protocol.ErrorCodes;
import com.zaltatro.fanxing.information.myfollower.AboutMeRoomRequest;
import com.zaltatro.fanxing.pro.imp.SRoomAboutMeList;
import com.zaltatro.fanxing.pro.imp.RoomAboutMeProtocol;

public class RoomAboutMeDataHelper extends BaseDataHelper {
    private static final String TAG = RoomAboutMeDataHelper.class.getSimpleName();
    private Context context;

    private ResultCallback<SRoomAboutMeList> callback = null;

    /**
     * handler is kept only through the callback's capture, not in a field. successWhat lets each
     * caller choose the code a successful load is posted with.
     */
    public RoomAboutMeDataHelper(Context context, final Handler handler, final int successWhat) {
        this.context = context;
        callback = new ResultCallback<SRoomAboutMeList>() {

            @Override
            public void onSuccess(SRoomAboutMeList t) {
                sendResult(handler, t, successWhat);
            }

            @Override
            public void onFail(int code, String msg) {
                // Code 1111016 yields exactly one message. Every other code yields a generic
                // message (26 for 1100008, 65538 otherwise). When ErrorCodes.isMessageError
                // accepts the code, it also yields a second message whose what is the code and
                // whose obj is msg.
                if (code == 1111016) {
                    handler.sendEmptyMessage(1111016);
                } else {
                    if (code == 1100008) {
                        handler.sendEmptyMessage(26);
                    } else {
                        handler.sendEmptyMessage(65538);
                    }

                    // forward selected error codes with their message
                    if (ErrorCodes.isMessageError(code)) {
                        Message m = handler.obtainMessage();
                        m.what = code;
                        m.obj = msg;
                        handler.sendMessage(m);
                    }
                }

            }
        };
    };

    public void loadAboutMe(String type, int page) {
        Logger.debug(TAG, "type: " + type + "   page: " + page);

        // The literal comes first, so a null type does not throw and falls to the else branch.
        // Only "follow" uses AboutMeRoomRequest, which receives neither a user id nor the type.
        if ("follow".equals(type)) {
            AboutMeRoomRequest protocol = new AboutMeRoomRequest(context);
            protocol.requestAboutMeRooms(page, 80, callback);
        } else {
            RoomAboutMeProtocol protocol = new RoomAboutMeProtocol(context);
            // Any other type string is sent as-is, along with the id from
            // GlobalUser.getFanxingId() and the constant 80 after page.
            protocol.getRoomAboutMe(GlobalUser.getFanxingId(), type, page, 80, callback);
        }

    }

}
