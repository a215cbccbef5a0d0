/*
 * Queued task that sets the renderer volume on the Master channel to the value given at
 * construction, passed through without any range check.
 */
package com.zaltatro.android.dlna.player.command;

import com.zaltatro.android.dlna.action.MediaRenderer;
import com.zaltatro.android.dlna.player.DlnaTask;

public class SetVolumeCommand extends DlnaTask {
	
	private int volume;
	
	public SetVolumeCommand(MediaRenderer mMediaRenderer, int volume) {
		super(mMediaRenderer);
		this.volume = volume;
	}

	@Override
	public void execute() {
		renderer.setVolume("Master", volume);		
	}

}
