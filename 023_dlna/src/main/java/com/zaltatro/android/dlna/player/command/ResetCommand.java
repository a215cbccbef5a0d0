package com.zaltatro.android.dlna.player.command;

import com.zaltatro.android.dlna.action.MediaRenderer;
import com.zaltatro.android.dlna.player.PlayerCommand;

/**
 * Reset is a Stop action on the renderer, followed by the callback if one was set.
 */
public class ResetCommand extends PlayerCommand {

	public ResetCommand(MediaRenderer mMediaRenderer) {
		super(mMediaRenderer);
	}

	@Override
	public void execute() {
		mediaRenderer.stop();
		if (getCallback() != null) {
			getCallback().onComplete();
		}
	}

}
