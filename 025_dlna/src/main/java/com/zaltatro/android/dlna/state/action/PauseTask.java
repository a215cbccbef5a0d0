/*
 * A queued task that sends a pause command to the renderer. PausedState submits it from pause2.
 */
package com.zaltatro.android.dlna.state.action;

import com.zaltatro.android.dlna.config.MediaRenderer;
import com.zaltatro.android.dlna.state.DlnaTask;

public class PauseTask extends DlnaTask {

    public PauseTask(MediaRenderer mMediaRenderer) {
        super(mMediaRenderer);
    }

    @Override
    public void execute() {
        renderer.pause();
    }

}
