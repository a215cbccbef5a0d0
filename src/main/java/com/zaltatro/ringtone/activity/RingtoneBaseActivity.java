/*
 * Base activity giving subclasses two message loops: uiHandler on the main thread and a
 * WorkerHandler on its own HandlerThread. Subclasses post what codes with sendWorkMessage, do
 * blocking work in handleWorkMessage, and return results through sendUiMessage to handleUiMessage.
 * onDestroy quits the worker looper and clears pending UI messages.
 */
package com.zaltatro.ringtone.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.zaltatro.common.module.deletate.ModuleDelegateActivity;
import com.zaltatro.ringtone.network.RingtoneDataLoader;

public class RingtoneBaseActivity extends ModuleDelegateActivity {
    protected Handler uiHandler;// 用于主界面消息处理
    protected WorkerHandler workerHandler;// 用于子线程消息处理
    protected HandlerThread workerThread;// 子线程

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built in onCreate on the main thread, so the no-argument constructor binds it to the
        // main looper.
        uiHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                handleUiMessage(msg);
            }
        };

        // The thread name carries the subclass name to tell worker threads apart.
        workerThread = new HandlerThread("activity worker:" + getClass().getSimpleName());
        workerThread.start();
        // workerHandler exists only after onCreate; sendWorkMessage silently drops earlier calls.
        workerHandler = new WorkerHandler(workerThread.getLooper());
    }

    protected void handleUiMessage(Message msg) {
    }

    /** Enables the title bar and builds it (the name the ringtone screens call). */
    protected void initTitleBar() {
        initTitleDelegate();
    }

    protected void sendUiMessage(Message msg) {
        uiHandler.sendMessage(msg);
    }

    protected void handleWorkMessage(Message msg) {
        // click report
        if (msg.what == 12546) {
            RingtoneDataLoader api = new RingtoneDataLoader();
            // Runs on the worker thread; subclasses that call super get the click report without
            // their own case.
            api.reportStatistics(this, 8, 0);
        }
    }

    protected void sendWorkMessage(int msgWhat) {
        if (workerHandler != null) {
            workerHandler.sendEmptyMessage(msgWhat);
        }
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        if (workerHandler != null && workerHandler.getLooper() != null){
            // quit discards messages not yet handled.
            workerHandler.getLooper().quit();
        }
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
    }

    public class WorkerHandler extends Handler{
        WorkerHandler(Looper looper){
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Inner class, so it calls the owning activity's handleWorkMessage on the worker
            // thread.
            handleWorkMessage(msg);
        }
    }
}
