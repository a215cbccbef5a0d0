/*
 * Holds a list of distinct presenters and forwards each lifecycle step or command code to all of
 * them in the order they were added. A host can drive many presenters with one call per callback.
 */
package com.zaltatro.fanxing.base;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import java.util.ArrayList;
import java.util.List;

public class PresenterGroup {
    private List<BasePresenter> presenters;

    public PresenterGroup() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        this.presenters = new ArrayList<>();
    }

    public void addPresenter(BasePresenter pre) {
        // Null presenters and presenters already present (by equals) are ignored, so each one gets
        // a single callback per broadcast.
        if (pre != null && !this.presenters.contains(pre)) {
            this.presenters.add(pre);
        }
    }

    public void resumeAll() {
        for (BasePresenter p : this.presenters) {
            p.onResume();
        }
    }

    public void pauseAll() {
        for (BasePresenter p : this.presenters) {
            p.onPause();
        }
    }

    public void stopAll() {
        for (BasePresenter p : this.presenters) {
            p.onStop();
        }
    }

    public void startAll() {
        for (BasePresenter p : this.presenters) {
            p.onStart();
        }
    }

    public void destroyAll() {
        // Presenters stay in the list after onDestroy, so later broadcasts still reach them.
        for (BasePresenter p : this.presenters) {
            p.onDestroy();
        }
    }

    public void sendMessageToAll(int cmd) {
        for (BasePresenter p : this.presenters) {
            p.onMessage(cmd);
        }
    }
}
