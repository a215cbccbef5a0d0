/*
 * Ordered list of presenters that passes one activity's callbacks to each member in registration
 * order. Lifecycle calls go to every presenter, key events stop at the first presenter that
 * consumes them, and messages go to all presenters but their sender.
 */
package com.zaltatro.fanxing_v2.common.base;

import android.os.Message;
import android.view.KeyEvent;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import java.util.ArrayList;

public class PresenterGroup {
    /**
     * Duplicates are not filtered, so a presenter added twice gets every callback twice. The
     * for-each loops below throw ConcurrentModificationException if a callback adds or removes
     * presenters during a dispatch.
     */
    protected ArrayList<BasePresenter> presenters = new ArrayList<BasePresenter>();

    public PresenterGroup() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    public void add(BasePresenter presenter) {
        presenters.add(presenter);
    }

    public void clear() {
        presenters.clear();
    }

    public void dispatchResume() {
        for (BasePresenter p : presenters) {
            p.onResume();
        }
    }

    public void dispatchPause() {
        for (BasePresenter p : presenters) {
            p.onPause();
        }
    }

    public void dispatchStart() {
        for (BasePresenter p : presenters) {
            p.onStart();
        }
    }

    public void dispatchStop() {
        for (BasePresenter p : presenters) {
            p.onStop2();
        }
    }

    public void dispatchDestroy() {
        for (BasePresenter p : presenters) {
            p.onDestroy();
        }
    }

    public boolean dispatchKeyEvent(int keyCode, KeyEvent event) {
        // An exception from any presenter is printed and swallowed, and dispatch ends with false,
        // so the activity goes on to its own key handling.
        try {
            if (presenters != null) {
                for (BasePresenter p : presenters) {
                    if (p.onKeyEvent(keyCode, event))
                        return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void dispatchMessage(BasePresenter sender, Message msg) {
        for (BasePresenter p : presenters) {
            // Identity comparison. A null sender means every presenter gets the message.
            if (p != sender) {
                p.onMessage(sender, msg);
            }
        }
    }
}
