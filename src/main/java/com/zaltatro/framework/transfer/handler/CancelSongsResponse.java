/*
 * Handles a cancel request: each song id in the "songids" parameter is reported to the sender
 * through onSongCancelled, then a command 21 reply with status true is sent, even when the list is
 * missing or empty.
 */
package com.zaltatro.framework.transfer.handler;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.framework.transfer.protocol.TransferProtocol;

import java.nio.channels.SocketChannel;
import java.util.ArrayList;

public class CancelSongsResponse extends PcResponse {

	public CancelSongsResponse() {
		System.out.println(Hack.class);
	}

	@Override
	public void handle(SocketChannel readChannel) {
		ArrayList<Integer> ids = (ArrayList<Integer>) message.getParam("songids");
		if (ids != null && ids.size() > 0) {
			for (int i = 0; i < ids.size(); i++) {
				sender.onSongCancelled(ids.get(i));
			}

		}
		TransferProtocol resp = new TransferProtocol();
		resp.setCommandId(21);
		resp.putParam("status", true);
		sender.sendMessage(resp.toJson());
	}

}
