/*
 * A queued task that sets the renderer's volume on the Master channel. The value is passed through
 * as given, with no range check here.
 */
package com.zaltatro.android.dlna.state.action;

import com.zaltatro.android.dlna.config.MediaRenderer;
import com.zaltatro.android.dlna.state.DlnaTask;

public class SetVolumeTask extends DlnaTask {
    private int volume;

    public SetVolumeTask(MediaRenderer mMediaRenderer, int volume) {
        super(mMediaRenderer);
        this.volume = volume;
    }

    @Override
    public void execute() {
        renderer.setVolume("Master", volume);
    }
}
