/*
 * Posts Message objects to a given Handler so subclasses can report to whatever thread owns that
 * handler's looper. With a null handler, every send is dropped without notice.
 */
package com.zaltatro.ktv.android.common.message;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

public class MessageSender {

    protected Handler handler;

    protected Context context;

    public MessageSender(Handler handler, Context context) {
        this.handler = handler;
        this.context = context;
    }

    protected void sendMessage(final int what, final Object obj) {
        if (handler != null) {
            // Message.obtain takes a pooled message already aimed at handler, and sendToTarget
            // puts it on that handler's queue. After handling, the message goes back to the pool,
            // so receivers should not keep it.
            Message message = Message.obtain(handler, what, obj);
            message.sendToTarget();
        }
    }

    protected void sendMessageWithArgs(final int what, final int arg1, final int arg2) {
        if (handler != null) {
            Message message = Message.obtain(handler, what, arg1, arg2);
            message.sendToTarget();
        }
    }

    protected void sendMessageWithArgsAndObj(final int what, final int arg1, final int arg2, final Object obj) {
        if (handler != null) {
            Message message = Message.obtain(handler, what, arg1, arg2, obj);
            message.sendToTarget();
        }
    }
}
