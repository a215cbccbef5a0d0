/*
 * A queued task that sends stop to the renderer, then runs its callback if one is set. Every
 * reset2 submits it without one.
 */
package com.zaltatro.android.dlna.state.action;

import com.zaltatro.android.dlna.config.MediaRenderer;
import com.zaltatro.android.dlna.state.DlnaTask;

public class StopTask extends DlnaTask {
    public StopTask(MediaRenderer mMediaRenderer) {
        super(mMediaRenderer);
    }

    @Override
    public void execute() {
        renderer.stop();

        if (getCallback() != null) {
            getCallback().onFinished();
        }
    }
}
