/*
 * Queued task that sends the media URL and its metadata to the renderer's SetAVTransportURI
 * action. Both strings are kept as given, and execute does not invoke the task callback itself.
 */
package com.zaltatro.android.dlna.player.command;

import com.zaltatro.android.dlna.action.MediaRenderer;
import com.zaltatro.android.dlna.player.DlnaTask;

public class SetDataSourceCommand extends DlnaTask {
	
	private String url;
	private String metadata;
	
	public SetDataSourceCommand(MediaRenderer mMediaRenderer, String url, String metadata) {
		super(mMediaRenderer);
		this.url = url;
		this.metadata = metadata;
	}

	@Override
	public void execute() {
		renderer.setAvTransportUri(url, metadata);
	}

}
