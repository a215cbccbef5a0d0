/*
 * Queued task that sends Stop to the renderer and then, once that call returns, invokes the task
 * callback if one is set.
 */
package com.zaltatro.android.dlna.player.command;

import com.zaltatro.android.dlna.action.MediaRenderer;
import com.zaltatro.android.dlna.player.DlnaTask;

public class ResetCommand extends DlnaTask {

	public ResetCommand(MediaRenderer mMediaRenderer) {
		super(mMediaRenderer);
	}

	@Override
	public void execute() {
		renderer.stop();
		if (getCallback() != null) {
			getCallback().onExecEnd();
		}
	}

}
