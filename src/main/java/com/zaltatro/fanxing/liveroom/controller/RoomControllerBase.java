/*
 * Forwards the room's lifecycle callbacks and progress messages to a shared PresenterGroup. Each
 * override first lets RoomBase handle the event, then makes one matching PresenterGroup call, so
 * the base class always sees the event before the presenters do. The no-argument constructor
 * passes null to the RoomBase constructor.
 */
package com.zaltatro.fanxing.liveroom.controller;

import com.zaltatro.fanxing.base.PresenterGroup;
import com.zaltatro.fanxing.liveroom.dialog.RoomBase;

public abstract class RoomControllerBase extends RoomBase {
    private PresenterGroup delegate;

    @Override
    protected void onStart() {
        super.onStart();
        delegate.resumeAll();
    }

    @Override
    protected void onResume() {
        super.onResume();
        delegate.pauseAll();
    }

    @Override
    protected void onStop() {
        super.onStop();
        delegate.startAll();
    }

    @Override
    protected void onPause() {
        super.onPause();
        delegate.stopAll();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        delegate.destroyAll();
    }

    @Override
    public void onMessage(int progress) {
        super.onMessage(progress);
        delegate.sendMessageToAll(progress);
    }

    protected RoomControllerBase() {
        super(null);
    }
}
