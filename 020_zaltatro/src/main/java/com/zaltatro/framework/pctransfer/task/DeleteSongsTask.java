/*
 * Deletes each song ID listed under "songids" through the sender, then replies with a type 21
 * message whose status is true.
 */
package com.zaltatro.framework.pctransfer.task;

import com.zaltatro.framework.pctransfer.protocol.Message2;

import java.nio.channels.SocketChannel;
import java.util.ArrayList;

/**
 * 删除歌曲变，手机端直接响应
 *
 */
public class DeleteSongsTask extends Task {

	@SuppressWarnings("unchecked")
	@Override
	public void doRespond(SocketChannel channel) {
		ArrayList<Integer> songids = (ArrayList<Integer>) message.get("songids");
		int deleteSongID ;
		
		// A missing or empty list skips deletion, but the reply below is still sent.
		if(songids != null && songids.size() > 0){
			for(int i = 0; i<songids.size(); i++){
				deleteSongID = songids.get(i);
				sender.deleteSong(deleteSongID);
			}
		}
		
		//不论是否删除成功都回复成功
		Message2 message = new Message2();
		message.setType(21);
		message.put("status", true);
		sender.send(message.build());
	}

}
