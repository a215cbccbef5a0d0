/*
 * Routes a shared concert link to ConcertRouter using the inherited concertId and concertType,
 * adding FLAG_ACTIVITY_NEW_TASK only when liveType is 2.
 */
package com.zaltatro.fanxing.entrance.jump;

import android.content.Context;
import android.content.Intent;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.entrance.base.KanchangEntranceHandler;
import com.zaltatro.fanxing.util.ConcertRouter;

/**
 * 有分享链接的演唱会处理方法（的分发）
 */
public class ShareLinkOpen extends KanchangEntranceHandler {

    public ShareLinkOpen() {
        super(1018);
        // Nuwa hotfix hook
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void onEnter(Context ctx) {
        // A concertId of 0 or less opens nothing. Otherwise, liveType 2 takes the four-argument
        // call, and every other value, for example 1, takes the three-argument one.
        if (concertId <= 0) {
            return;
        }
        switch (liveType) {
            case 2:
                ConcertRouter.open(ctx, concertId, concertType, Intent.FLAG_ACTIVITY_NEW_TASK);
                break;
            default:
                ConcertRouter.open(ctx, concertId, concertType);
                break;
        }
        
    }

}
