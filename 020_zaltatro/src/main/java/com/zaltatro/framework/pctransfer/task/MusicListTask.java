/*
 * Takes the PcMusic list under "musics", sets each entry's state to 4, and passes a non-empty list
 * to the sender. It then replies with a type 14 message whose status is true.
 */
package com.zaltatro.framework.pctransfer.task;

import com.zaltatro.common.module.mediatransfer.entity.PcMusic;
import com.zaltatro.framework.pctransfer.protocol.Message2;

import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.Iterator;

public class MusicListTask extends Task {

	@Override
	public void doRespond(SocketChannel channel) {
		if (message != null) {
			@SuppressWarnings("unchecked")
			ArrayList<PcMusic> musiclist = (ArrayList<PcMusic>) message.get("musics");
			if (musiclist != null) {
				Iterator<PcMusic> iterator = musiclist.iterator();
				while (iterator.hasNext()) {
					PcMusic song = iterator.next();
					song.state = 4;
				}
			}
			
			// The reply is sent even when the list is missing or empty; only a null message skips
			// it.
			if (musiclist != null && musiclist.size() > 0) {
				sender.addMusics(musiclist);
			}
			Message2 message2 = new Message2();
			message2.setType(14);
			message2.put("status", true);
			sender.send(message2.build());
		}
	}
}
