/*
 * Base presenter that registers itself on the default EventBus as soon as it is constructed and
 * unregisters in onDestroy, keeping a RoomHost view of the activity for subclasses to use. Its
 * onEventMainThread and isViewReady do nothing, for subclasses to override.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.delegate;

import com.zaltatro.fanxing_v2.common.base.BasePresenter;
import com.zaltatro.fanxing_v2.common.base.FxBaseActivity;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.RoomHost;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.KugouLiveEvent;

import de.greenrobot.event.EventBus;

public class EventBusController extends BasePresenter {
    protected RoomHost chatActivity;

    public EventBusController( FxBaseActivity activity ) {
        super(activity);
        // chatActivity stays null for activities that are not a RoomHost, so subclasses must
        // null-check it.
        if (activity instanceof RoomHost) {
            chatActivity = (RoomHost) activity;
        }
        // Subclass handlers can receive events from here on; onDestroy must run to unregister, or
        // the bus keeps a reference to this object.
        EventBus.getDefault().register(this);
    }

    public RoomHost getChatActivity(){
        return chatActivity;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Cleared after unregistering so nothing keeps the host reachable through this object.
        chatActivity = null;
    }

    /**
     * Gives every subclass an onEvent-style method, which EventBus needs to find when register is
     * called.
     */
    public void onEventMainThread(KugouLiveEvent event) {

    }

    public boolean isViewReady() {
        return false;
    }
}
