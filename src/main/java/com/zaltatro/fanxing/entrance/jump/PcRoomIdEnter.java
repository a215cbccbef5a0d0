/*
 * Enters a PC live room whose number comes in kanchangParams. It passes the source parsed by
 * SourcedEnterAction to EnterProxyBuilder, together with the NORMAL enter type and a new-task
 * flag.
 */
package com.zaltatro.fanxing.entrance.jump;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.enterproxy.EnterProxyBuilder;
import com.zaltatro.fanxing.enterproxy.EnterType;
import com.zaltatro.fanxing.enterproxy.LiveRoomType;

/**
 * PC直播间，由房间号直接进入。
 */
public class PcRoomIdEnter extends SourcedEnterAction {

    public PcRoomIdEnter() {
        super(1002);
        // Nuwa hotfix hook
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void onEnter(Context ctx) {
        // kanchangParams holds the PC room id; a non-numeric value is ignored.
        if (!TextUtils.isEmpty(kanchangParams)) {
            int roomId;
            try {
                // Values beyond the int range, such as "3000000000", fail here just like
                // non-digits and enter nothing. source may still be null if the link carried no
                // source parameter.
                roomId = Integer.parseInt(kanchangParams);
            } catch (NumberFormatException e) {
                return;
            }
            new EnterProxyBuilder(ctx, roomId, source)
            .setEnterType(EnterType.NORMAL)
            .setLiveRoomType(LiveRoomType.PC)
            .setFlag(Intent.FLAG_ACTIVITY_NEW_TASK)
            .build()
            .enter();
        }
    }

}
