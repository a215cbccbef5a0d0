/*
 * Base controller that subscribes itself to the default EventBus when constructed and exposes the
 * activity as a LiveRoomHost when it implements that interface. onDestroy unsubscribes and drops
 * the room reference. Subclasses override onEventMainThread to react to live events and
 * isBackInterceptable to claim the back key.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.core.a;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing_v2.common.base.FxBaseActivity;
import com.zaltatro.fanxing_v2.common.base.videoview.FullScreenDelegate;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.KugouLiveEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.liveroom.LiveRoomHost;

import de.greenrobot.event.EventBus;

public class LiveEventController extends FullScreenDelegate {
    protected LiveRoomHost liveRoom;

    public LiveEventController(FxBaseActivity baseActivity) {
        super(baseActivity);
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        // liveRoom stays null when the activity is not a LiveRoomHost, so callers of getLiveRoom
        // must handle null.
        if ((baseActivity instanceof LiveRoomHost))
            liveRoom = ((LiveRoomHost) baseActivity);
        EventBus.getDefault().register(this);
    }

    public LiveRoomHost getLiveRoom() {
        return this.liveRoom;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        liveRoom = null;
    }

    /**
     * Default no-op subscriber that EventBus calls on the main thread for each posted
     * KugouLiveEvent. Its name gives register() in the constructor a subscriber method of the
     * expected form.
     */
    public void onEventMainThread(KugouLiveEvent event) {
    }

    /**
     * 是否拦截物理事件
     */
    public boolean isBackInterceptable() {
        return false;
    }
}
