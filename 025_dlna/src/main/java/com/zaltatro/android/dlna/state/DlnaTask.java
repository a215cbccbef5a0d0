/*
 * A unit of renderer work run on the task executor's thread. Subclasses implement execute against
 * the renderer given at construction, and setCallback returns the task so an optional finish
 * callback can be chained on.
 */
package com.zaltatro.android.dlna.state;

import com.zaltatro.android.dlna.config.MediaRenderer;

public abstract class DlnaTask {

    public interface Callback {
        void onFinished();
    }

    private Callback callback;
    protected MediaRenderer renderer;

    public DlnaTask(MediaRenderer mMediaRenderer) {
        renderer = mMediaRenderer;
    }

    public abstract void execute();

    public Callback getCallback() {
        return callback;
    }

    public DlnaTask setCallback(Callback mExecEndCallback) {
        this.callback = mExecEndCallback;
        return this;

    }
}
