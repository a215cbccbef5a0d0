/*
 * Queued task that sends Pause to the renderer when the executor runs it; its execute never
 * invokes the task callback.
 */
package com.zaltatro.android.dlna.player.command;

import com.zaltatro.android.dlna.action.MediaRenderer;
import com.zaltatro.android.dlna.player.DlnaTask;

public class PauseCommand extends DlnaTask {

	public PauseCommand(MediaRenderer mMediaRenderer) {
		super(mMediaRenderer);
	}

	@Override
	public void execute() {
		renderer.pause();
	}

}
