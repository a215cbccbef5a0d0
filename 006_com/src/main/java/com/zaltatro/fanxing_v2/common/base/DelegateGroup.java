package com.zaltatro.fanxing_v2.common.base;

import android.os.Message;
import android.view.KeyEvent;

import java.util.ArrayList;

/**
 * 一组 ActivityDelegate
 * 
 */
public class DelegateGroup {
    /**
     * Dispatch runs in the order delegates were added; duplicates are not filtered and get every
     * callback once per entry.
     */
    protected ArrayList<ActivityDelegate> delegates;

    public DelegateGroup() {
        delegates = new ArrayList<ActivityDelegate>();
    }

    public void add(ActivityDelegate delegate) {
        delegates.add(delegate);
    }
    
    public void clear() {
        delegates.clear();
    }

    public void dispatchResume() {
        for (ActivityDelegate delegate : delegates) {
            delegate.onResume();
        }
    }

    public void dispatchPause() {
        for (ActivityDelegate delegate : delegates) {
            delegate.onPause();
        }
    }

    public void dispatchStart() {
        for (ActivityDelegate delegate : delegates) {
            delegate.onStart();
        }
    }

    public void dispatchStop() {
        for (ActivityDelegate delegate : delegates) {
            delegate.onStop();
        }
    }

    public void dispatchDestroy() {
        for (ActivityDelegate delegate : delegates) {
            delegate.onDestroy();
        }
    }

    /**
     * 只要有一个delegate处理了返回true
     */
    public boolean dispatchKey(int keyCode, KeyEvent event) {
        // Exceptions thrown by a delegate are printed and reported as not handled, and the
        // remaining delegates are skipped.
        final boolean result = false;
        try {
            if (delegates != null) {
                for (ActivityDelegate delegate : delegates) {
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
    public void dispatchMessage(ActivityDelegate target, Message msg) {
        for (ActivityDelegate delegate : delegates) {
            // The sender is skipped by identity, so it never receives its own message.
            if (delegate == target)
                continue;
            delegate.onMessage(target, msg);
        }
    }
}
