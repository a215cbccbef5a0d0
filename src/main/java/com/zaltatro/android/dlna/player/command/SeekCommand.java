package com.zaltatro.android.dlna.player.command;

import com.zaltatro.android.dlna.action.MediaRenderer;
import com.zaltatro.android.dlna.player.DlnaTask;

import java.util.Locale;

/**
 * Sends a single Seek action to the renderer: the position in the track (REL_TIME) as "HH:MM:SS".
 */
public class SeekCommand extends DlnaTask {

	private int msec;

	public SeekCommand(MediaRenderer mMediaRenderer, int msec) {
		super(mMediaRenderer);
		this.msec = msec;
	}

	@Override
	public void execute() {
		int seconds = msec / 1000;
		renderer.seek("REL_TIME", String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
	}

}
