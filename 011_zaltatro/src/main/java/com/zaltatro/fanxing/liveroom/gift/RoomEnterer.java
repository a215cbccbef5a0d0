/*
 * Enters a live room and reports the outcome through an EnterCallback. For a logged-in user, room
 * info is built from the global user's nickname and id and the enter request goes out directly. A
 * guest first fetches the room's guest info and builds the room info from it. Both paths end in
 * requestEnterRoom, which hands the server reply and the stored currentRoom to onEnterSuccess, or
 * the error to onEnterError. Context, callback and currentRoom are instance state that every enter
 * call overwrites.
 */
package com.zaltatro.fanxing.liveroom.gift;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.common.entity.FxUserInfoEntity;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.livehall.callback.DataCallback;
import com.zaltatro.fanxing.liveroom.entity.RoomInfo;
import com.zaltatro.fanxing.pro.imp.EnterRoomProtocol;
import com.zaltatro.fanxing.pro.imp.room2.GuestRoomInfoProtocol;
import com.zaltatro.fanxing.pro.net.ErrorType;
import com.zaltatro.fanxing.util.NumberParser;
import com.zaltatro.proto.show.Froom;

public class RoomEnterer
{
    public interface EnterCallback
    {
        void onEnterSuccess(Froom.SEnterRoomInfo live, RoomInfo roomInfo);

        void onEnterError(int errorCode, String reason, ErrorType errType);
    }

    private Context context = null;
    private EnterCallback callback = null;
    /**
     * Set before the enter request goes out, so onEnterSuccess returns the room info built by
     * whichever path was taken.
     */
    private RoomInfo currentRoom = null;

    public void enter(Context context, String roomId, EnterCallback callback)
    {
        this.context = context;
        this.callback = callback;
        if (GlobalUser.isLogin())
        {
            long uid = GlobalUser.getFanxingId();
            currentRoom = new RoomInfo();
            FxUserInfoEntity user = GlobalUser.getUserInfo();
            currentRoom.nickName = user.nickName;
            currentRoom.userId = String.valueOf(uid);
            // The first argument is false on this path and true on the guest path; enterRoom
            // receives it as its first parameter.
            requestEnterRoom(false, uid, roomId);
        }
        else
        {
            loadRoomInfo(roomId);
        }
    }

    protected void loadRoomInfo(final String roomId)
    {
        // A null or empty id fails locally with error code 0, before any network call is made.
        if (TextUtils.isEmpty(roomId))
        {
            showError("\u623f\u95f4ID\u4e3a\u7a7a");
            return;
        }

        GuestRoomInfoProtocol protocol = new GuestRoomInfoProtocol(context);
        protocol.fetchGuestRoomInfo(roomId, new DataCallback<Froom.SGuestRoomInfo>()
        {
            @Override
            public void onSuccess(Froom.SGuestRoomInfo vistor)
            {
                // On success the guest reply both fills currentRoom and supplies the id passed as
                // uid to requestEnterRoom.
                currentRoom = new RoomInfo(vistor);
                if (vistor != null)
                {
                    requestEnterRoom(true, vistor.getId(), roomId);
                }
                else
                {
                    showError("\u52a0\u8f7d\u623f\u95f4\u4fe1\u606f\u5931\u8d25");
                }
            }

            @Override
            public void onFailure(int code, String msg)
            {
                showError("\u52a0\u8f7d\u623f\u95f4\u4fe1\u606f\u5931\u8d25");
            }
        });
    }

    private void requestEnterRoom(boolean get, long uid, String roomId)
    {
        EnterRoomProtocol protocol = new EnterRoomProtocol(context);
        // roomId is converted with NumberParser.parseInt, and the user id sent is read from
        // GlobalUser at this point.
        protocol.enterRoom(get, GlobalUser.getFanxingId(), NumberParser.parseInt(roomId),
                new EnterRoomProtocol.EnterRoomCallback()
        {
            @Override
            public void onSuccess(Froom.SEnterRoomInfo live)
            {
                if (callback != null)
                {
                    callback.onEnterSuccess(live, currentRoom);
                }
            }

            @Override
            public void onError(int errorCode, String reason, ErrorType errType)
            {
                if (callback != null)
                {
                    callback.onEnterError(errorCode, reason, errType);
                }
            }
        });
    }

    private void showError(String msg)
    {
        // Local failures reuse the error callback with code 0 and ErrorType.server, so callers
        // cannot tell them apart from server errors by type alone.
        if (callback != null)
        {
            callback.onEnterError(0, msg, ErrorType.server);
        }
    }
}
