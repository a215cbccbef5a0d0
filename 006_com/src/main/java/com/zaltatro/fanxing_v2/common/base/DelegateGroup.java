/*
 * Holds the presenters registered with an activity in insertion order and forwards each lifecycle
 * call, key event and message to them one by one. add does not check for duplicates, so a
 * presenter added twice gets every call twice.
 */
package com.zaltatro.fanxing_v2.common.base;

import android.os.Message;
import android.view.KeyEvent;

import java.util.ArrayList;

/**
 * 一组 BasePresenter
 * 
 */
public class DelegateGroup {
    protected ArrayList<BasePresenter> delegates;

    public DelegateGroup() {
        delegates = new ArrayList<BasePresenter>();
    }

    public void add(BasePresenter delegate) {
        delegates.add(delegate);
    }
    
    public void clear() {
        delegates.clear();
    }

    public void dispatchResume() {
        for (BasePresenter delegate : delegates) {
            delegate.onResume();
        }
    }

    public void dispatchPause() {
        for (BasePresenter delegate : delegates) {
            delegate.onPause();
        }
    }

    public void dispatchStart() {
        for (BasePresenter delegate : delegates) {
            delegate.onStart();
        }
    }

    public void dispatchStop() {
        for (BasePresenter delegate : delegates) {
            delegate.onStop();
        }
    }

    public void dispatchDestroy() {
        for (BasePresenter delegate : delegates) {
            delegate.onDestroy();
        }
    }

    /**
     * 只要有一个delegate处理了返回true
     */
    public boolean dispatchKey(int keyCode, KeyEvent event) {
        // Stays false. The loop returns true at the first presenter that consumes the key, so
        // later presenters never see it, and an exception from any presenter is printed and the
        // event is reported unhandled.
        final boolean result = false;
        try {
            if (delegates != null) {
                for (BasePresenter delegate : delegates) {
                    boolean rtn = delegate.onKeyEvent(keyCode, event);
                    if (rtn) {
                        return true;
                    }
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    // 广播消息出去
    public void dispatchMessage(BasePresenter target, Message msg) {
        for (BasePresenter delegate : delegates) {
            // The identity check skips the sender, so a presenter never receives its own
            // broadcast.
            if (delegate == target)
                continue;
            delegate.onMessage(target, msg);
        }
    }
}
