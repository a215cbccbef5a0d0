package com.zaltatro.fanxing.livehall.logic.datahelper;

import android.os.Handler;
import android.os.Message;

/**
 * The base of the hall's data helpers: a loaded result goes to the page's handler as a message
 * of the given kind (as the 011 loaders' {@code MessageDispatcher} sends it).
 */
public abstract class BaseDataHelper {

    protected void sendResult(Handler handler, Object result, int what) {
        Message message = handler.obtainMessage();
        message.obj = result;
        message.what = what;
        message.sendToTarget();
    }

    protected void sendData(Handler handler, Object result, int what) {
        sendResult(handler, result, what);
    }

    protected void handleResult(Handler handler, Object result, int what) {
        sendResult(handler, result, what);
    }
}
