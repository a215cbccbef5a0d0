/*
 * Sends follow or unfollow requests for a room through FollowProtocol, allowing only one request
 * in flight per room id. A static set tracks pending ids: followOrUnfollow adds the id before
 * sending, and both callbacks remove it before they show a toast; on success they also post two
 * events on the default EventBus.
 */
package com.zaltatro.fanxing.mobilelive.viewer.state;

import android.content.Context;
import android.text.TextUtils;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.livehall.bean.MobileFollowRoomIdEvent;
import com.zaltatro.fanxing.mobilelive.viewer.event.CountAndTime;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.imp.FollowProtocol;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

public class FollowHelper {
    /**
     * Holds room ids with a request in flight; it is set to null whenever it becomes empty and is
     * created again on the next request.
     */
    private static Set<Long> followingRoomIds;

    private static void removePending(long toRoomId) {
        if (followingRoomIds != null) {
            followingRoomIds.remove(toRoomId);
            if (followingRoomIds.isEmpty()) {
                followingRoomIds = null;
            }
        }
    }

    public static void followOrUnfollow(final Context context, final long toRoomId, final int actionType, final boolean isExitRoomAfterAction) {
        // Non-positive room ids are ignored, and a repeat call for a pending id returns without
        // sending anything.
        if (toRoomId <= 0) return;
        if (followingRoomIds == null) {
            followingRoomIds = new HashSet<Long>(1);
        }
        if (followingRoomIds.contains(toRoomId)) {
            return;
        }
        followingRoomIds.add(toRoomId);
        
        // The current room id from RoomState is captured only when the caller leaves the room
        // afterwards; otherwise -1 travels in the follow event.
        final int fromRoomId = isExitRoomAfterAction? RoomState.getRoomId2() : -1;
        FollowProtocol protocol = new FollowProtocol(context);
        // The callback reaches the Context only through this weak reference, so toasts are skipped
        // once the Context has been collected.
        WeakReference<Context> contextRef = new WeakReference<Context>(context);
        protocol.followUser(0L, toRoomId, actionType, new FollowProtocol.FollowCallback() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onSuccess() {
                // The pending id is cleared first, so the same room can be requested again
                // whatever the outcome.
                removePending(toRoomId);
                Context context = contextRef.get();
                // actionType 1 counts as follow; any other value, including the 0 that unfollow
                // passes, gets the unfollow text.
                if (actionType == 1) {
                    if (context != null)
                        ToastUtils.show(context, context.getString(R.string.fx_mobile_live_follow_user_success));
                } else {
                    if (context != null)
                        ToastUtils.show(context, context.getString(R.string.fx_mobile_live_unfollow_success));
                }
                // CountAndTime carries the action type and the target room id, and
                // MobileFollowRoomIdEvent carries the action type and the captured source room id.
                EventBus.getDefault().post(new CountAndTime(actionType, toRoomId));
                EventBus.getDefault().post(new MobileFollowRoomIdEvent(actionType, fromRoomId));
                
            }

            @Override
            public void onError(int errorCode, String msg, ProtocolError errorData) {
                removePending(toRoomId);
                Context context = contextRef.get();
                if (actionType == 1) {
                    if (context != null)
                        ToastUtils.show(context, "关注失败" + (TextUtils.isEmpty(msg) ? "" : ("，" + msg)));
                } else {
                    if (context != null)
                        ToastUtils.show(context, "取消关注失败" + (TextUtils.isEmpty(msg) ? "" : ("，" + msg)));
                }
            }
        });
    }

    public static void follow(Context context, long toRoomId, boolean isExitRoomAfterAction) {
        followOrUnfollow(context, toRoomId, 1, isExitRoomAfterAction);
    }

    public static void unfollow(Context context, long toRoomId, boolean isExitRoomAfterAction) {
        followOrUnfollow(context, toRoomId, 0, isExitRoomAfterAction);
    }
}
