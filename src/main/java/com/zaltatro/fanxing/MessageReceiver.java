package com.zaltatro.fanxing;

import com.zaltatro.common.msgcenter.MsgCenterHelper;
import com.zaltatro.common.msgcenter.entity.MsgCallback;
import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.fanxing.base.entity.UpdateRedDotEvent;

import de.greenrobot.event.EventBus;

/**
 * While registered, a new live-show system message ("fxassi" of the host's message centre) shows
 * the pages' message dot ({@link UpdateRedDotEvent} "SHOW_RED_DOT").
 */
public class MessageReceiver {

    private static final String TAG_SYSTEM = "fxassi";

    private static final MsgCallback CALLBACK = new MsgCallback() {
        @Override
        public int onReceive(MsgEntity[] entitys, boolean enableShockNotification, int accountID) {
            if (entitys != null && entitys.length > 0) {
                EventBus.getDefault().post(new UpdateRedDotEvent("SHOW_RED_DOT"));
            }
            return 1;
        }
    };

    public static void register() {
        MsgCenterHelper.registerCallback(TAG_SYSTEM, CALLBACK);
    }

    public static void unregister() {
        MsgCenterHelper.unregisterCallback(TAG_SYSTEM, CALLBACK);
    }
}
