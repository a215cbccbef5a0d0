/*
 * Applies the peer's result for a sent file: status 0 sets the outgoing song's state to 7, and any
 * other status sets 6. It then calls notifyStateChanged, even with no matching song, clears the
 * transferring flag and finishes the task.
 */
package com.zaltatro.framework.pctransfer.task;

import com.zaltatro.common.module.mediatransfer.entity.PcMusic;

import java.nio.channels.SocketChannel;

public class SendFileResultTask extends Task {

	@Override
	public void doRespond(SocketChannel channel) {
		int state = (Integer) message.get("status");
		int songId = (Integer) message.get("songid");
		PcMusic sendFile = sender.getSendMusic(songId);
		if (state == 0) {
			if(sendFile != null)
			    sendFile.state = 7;
		} else {
			if(sendFile != null)
			    sendFile.state = 6;
		}
		sender.notifyStateChanged(sendFile);
		sender.setTransferring(false);
		sender.finishTask();
	}

}
