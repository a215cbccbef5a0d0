/*
 * Static helpers that post to the default EventBus: the given upload update object, a new
 * SimpleEvent, or a new MatchWaitEvent built from a wait time and a timeout.
 */
package com.zaltatro.ktv.android.event;

import com.zaltatro.ktv.android.common.upload.KtvUploadUpdateInfo;

import de.greenrobot.event.EventBus;

/**
 * Ktv事件派发器
 */
public class UploadUpdater {

    public static void postUploadUpdate(KtvUploadUpdateInfo mKtvUploadUpdateInfo) {
        EventBus.getDefault().post(mKtvUploadUpdateInfo);
    }
    
    public static void postSimpleEvent() {
        EventBus.getDefault().post(new SimpleEvent());
    }
    
    public static void postMatchWait(String time,int matchTimeout) {
    	 EventBus.getDefault().post(new MatchWaitEvent(time,matchTimeout));
    }
}
