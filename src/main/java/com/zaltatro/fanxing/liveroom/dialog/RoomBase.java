/*
 * Presenter base that forwards Messages to the hosting activity. That activity must implement
 * ActivityHandlerCallback, or the constructor's cast throws ClassCastException.
 */
package com.zaltatro.fanxing.liveroom.dialog;

import android.app.Activity;
import android.os.Message;

import com.zaltatro.fanxing.base.BasePresenter;
import com.zaltatro.fanxing.liveroom.helper.ActivityHandlerCallback;

public class RoomBase extends BasePresenter {

    ActivityHandlerCallback messageHandler;
    
    public RoomBase(Activity activity) {
        super(activity);
        messageHandler = (ActivityHandlerCallback) activity;
    }
    
    protected ActivityHandlerCallback getMessageHandler() {
        return messageHandler;
    }
    
    protected void dispatchMessage(Message msg) {
        if(messageHandler != null) {
            messageHandler.handleMessage(msg);
        }
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // From here on, dispatchMessage's null check makes it drop every message silently.
        messageHandler = null;
    }
}
