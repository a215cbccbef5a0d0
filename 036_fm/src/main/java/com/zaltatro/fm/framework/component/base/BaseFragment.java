/*
 * Base fragment that, once its activity is created, caches the root view and host activity and
 * creates a MessageHandler bound to itself. Subclasses send messages through postMessage or
 * postEmptyMessage and receive them in onHandleMessage. The handler keeps only a weak reference,
 * so a queued message does not keep a discarded fragment reachable, and delivery is dropped once
 * the fragment is gone or isAlive() is false. The handler field stays null until onActivityCreated
 * runs, so posting before then throws a NullPointerException.
 */
package com.zaltatro.fm.framework.component.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.base.AbsFrameworkFragment;

import java.lang.ref.WeakReference;

/**
 * 基础Fragment类。
 */
public class BaseFragment extends AbsFrameworkFragment {
    public BaseFragment() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        ready = true;
    }

    protected View rootView;
    protected Activity hostActivity;

    private boolean ready;

    protected MessageHandler handler;

    protected static class MessageHandler extends Handler {
        private WeakReference<BaseFragment> ref;

        public MessageHandler(BaseFragment instance) {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
            ref = new WeakReference<BaseFragment>(instance);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The referent may already be collected if the fragment was discarded while this
            // message sat in the queue.
            BaseFragment instance = ref.get();
            if (instance != null && instance.isAlive()) {
                instance.onHandleMessage(msg);
            }
        }
    }

    @SuppressLint("HandlerLeak")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        rootView = getView();
        hostActivity = getActivity();
        // Created here, so the handler binds to the Looper of the thread running this lifecycle
        // callback; both post methods depend on this having run.
        handler = new MessageHandler(this);
    }

    /**
     * Empty by default; subclasses override it to react to messages, which arrive only while the
     * fragment is still referenced and alive.
     */
    protected void onHandleMessage(Message msg) {
        // 需要子类重写。
    }

    protected void postMessage(Message msg) {
        handler.sendMessage(msg);
    }

    protected void postEmptyMessage(int what) {
        handler.sendEmptyMessage(what);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        if (ready) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

}
