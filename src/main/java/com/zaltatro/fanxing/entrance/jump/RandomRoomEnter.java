/*
 * Asks EnterProxyBuilder for a random PC live room, passing -1 as the room id together with
 * EnterType.RANDOM and the source parsed by SourcedEnterAction.
 */
package com.zaltatro.fanxing.entrance.jump;

import android.content.Context;
import android.content.Intent;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.enterproxy.EnterProxyBuilder;
import com.zaltatro.fanxing.enterproxy.EnterType;
import com.zaltatro.fanxing.enterproxy.LiveRoomType;

/**
 * 随机进入一个直播间
 */
public class RandomRoomEnter extends SourcedEnterAction {
    /**
     * Exposes the integer code of EnterType.RANDOM as a public constant, fixed when the class is
     * initialised.
     */
    public static final int randomType = EnterType.RANDOM.getCode();

    public RandomRoomEnter() {
        super(1022);
        // Nuwa hotfix hook
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void onEnter(Context ctx) {
        new EnterProxyBuilder(ctx, -1, source)
        .setEnterType(EnterType.RANDOM)
        .setLiveRoomType(LiveRoomType.PC)
        .setFlag(Intent.FLAG_ACTIVITY_NEW_TASK)
        .build()
        .enter();
    }

}
