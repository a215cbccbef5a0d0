/*
 * Base for workers that post Android messages to themselves: sendMessage and obtainMessage use one
 * Handler whose handleMessage passes each message to onMessage, which subclasses override. The
 * handler holds the worker weakly, so messages still queued after the worker is collected are
 * dropped.
 */
package com.zaltatro.game.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import java.lang.ref.WeakReference;

/**
 * 异步任务处理基类
 *
 */
public class BaseWorker {

    Context context;

    protected BaseWorkerHandler handler;

    public BaseWorker(Context context) {
        // The default Handler constructor binds to the constructing thread's Looper, so onMessage
        // always runs on that thread.
        this.handler = new BaseWorkerHandler(this);
        this.context = context;
    }

    protected void onMessage(Message msg) {

    }

    protected void sendMessage(int what) {
        handler.sendEmptyMessage(what);
    }

    protected Message obtainMessage() {
        return handler.obtainMessage();
    }

    private static class BaseWorkerHandler extends Handler {

        private final WeakReference<BaseWorker> ownerRef;

        public BaseWorkerHandler(BaseWorker owner) {
            if (SupportConfig.hackEnabled)
                System.out.println(Hack.class);
            ownerRef = new WeakReference<BaseWorker>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (ownerRef.get() != null) {
                ownerRef.get().onMessage(msg);
            }
        }
    }
}
