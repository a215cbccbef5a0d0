/*
 * Handles an incoming music list: every entry in the "musics" parameter gets state 4, and a
 * non-empty list is passed to the sender's onMusicAdded. A command 14 reply with status true is
 * sent even for a missing or empty list; only a null message skips everything.
 */
package com.zaltatro.framework.transfer.handler;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.common.module.mediatransfer.entity.PcMusic;
import com.zaltatro.framework.transfer.protocol.TransferProtocol;

import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.Iterator;

public class MusicListResponse extends PcResponse {
	public MusicListResponse() {
		System.out.println(Hack.class);
	}

	@Override
	public void handle(SocketChannel readChannel) {
		if (message == null)
			return;

		ArrayList<PcMusic> musicList = (ArrayList<PcMusic>) message.getParam("musics");
		if (musicList != null) {
			Iterator<PcMusic> iterator = musicList.iterator();
			while (iterator.hasNext()) {
				PcMusic pcMusic = iterator.next();
				pcMusic.state = 4;
			}
		}
		if (musicList != null && musicList.size() > 0) {
			sender.onMusicAdded(musicList);
		}
		TransferProtocol ok = new TransferProtocol();
		ok.setCommandId(14);
		ok.putParam("status", true);
		sender.sendMessage(ok.toJson());
	}
}
