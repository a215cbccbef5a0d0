/*
 * Reads room and concert fields from the share parameters, then chooses a router call by liveType:
 * 1 opens a concert, 0 opens a room, and any other value opens a concert with a new-task flag.
 */
package com.zaltatro.fanxing.entrance.jump;

import android.content.Context;
import android.content.Intent;

import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.fanxing.entrance.base.TypeEntranceHandler;
import com.zaltatro.fanxing.util.ConcertRouter;
import com.zaltatro.fanxing.util.NumberUtils;

import java.util.Map;

/** 处理分享进入直播间的跳转 */
public class ShareRoomJump extends TypeEntranceHandler {

    public ShareRoomJump() {
        super("4");
    }

    private String roomId;
    private long concertId;
    private int isVip;
    private int liveType;
    private int concertType;

    @Override
    protected void parseParams(final Map<String, String> params) {
        // If any parse throws, the remaining assignments are skipped and the error is swallowed,
        // so later fields keep their earlier values; on a fresh handler, a failure at concerttype
        // leaves liveType at 0 and onEnter opens a room.
        try {
            roomId = params.get("roomid");
            isVip = NumberUtils.parseInt(params.get("isVip"));
            concertType = NumberUtils.parseInt(params.get("concerttype"));
            concertId = NumberUtils.parseLong(params.get("concertid"));
            liveType = NumberUtils.parseInt(params.get("livetype"));
        } catch (Exception e) { }
    }

    @Override
    protected void onEnter(final Context context) {
        LogUtil.info("fx_share", "ShareEnterLiveRoom roomId :" + roomId + " concertId : " + concertId + " isVip : " + isVip + " liveType : " + liveType + " concertType : " + concertType);
        if (liveType == 1) {
            ConcertRouter.openConcert(context, concertId, concertType);
        } else if (liveType == 0) {
            ConcertRouter.openRoom(context, roomId, concertId, isVip);
        } else {
            ConcertRouter.openConcertWithFlags(context, concertId, concertType, Intent.FLAG_ACTIVITY_NEW_TASK);
        }
    }
}
