/*
 * Switches to the live hall by posting a KanLiveTabEvent on the default EventBus. It reads no
 * parameters and does not use ctx.
 */
package com.zaltatro.fanxing.entrance.jump;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.entrance.base.KanchangEntranceHandler;
import com.zaltatro.fanxing.event.KanLiveTabEvent;

import de.greenrobot.event.EventBus;

/**
 * 由开场等入口进入直播大厅。<br/>
 * 无参数。
 */
public class LiveTabEnter extends KanchangEntranceHandler {

    public LiveTabEnter() {
        super(1001);
        // Nuwa hotfix hook
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void onEnter(Context ctx) {
        // The event has an effect only if a subscriber for KanLiveTabEvent is registered on the
        // default bus at the moment it is posted.
        EventBus.getDefault().post(new KanLiveTabEvent());
    }

}
