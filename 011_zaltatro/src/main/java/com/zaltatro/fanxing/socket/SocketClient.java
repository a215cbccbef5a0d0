/*
 * Thin wrapper that a caller builds with a context and an enter-room entity. start and stop pass
 * straight to SocketManager, and the chat methods pack their arguments into a ChatMessageEntity
 * and queue it. Because SocketManager keeps its state in static fields, building a second client
 * replaces the state the first one set up.
 */
package com.zaltatro.fanxing.socket;

import android.content.Context;

import com.zaltatro.fanxing.socket.entity.ChatMessageEntity;
import com.zaltatro.fanxing.socket.entity.EnterRoomMessageEntity;

public class SocketClient
{
	private SocketManager socketManager = null;
	
	public SocketClient(Context context, EnterRoomMessageEntity entity)
	{
		socketManager = new SocketManager(context, entity);
	}

	public void start()
	{
		socketManager.start();
	}

	public void stop()
	{
		socketManager.stop();
	}

	public void sendChat(String nickname, int richlevel, String receiverid, String receivername, int receiverrichlevel, String chatmsg)
	{
		ChatMessageEntity entity = new ChatMessageEntity();
		entity.nickname = nickname;
		entity.richlevel = richlevel;
		entity.receiverid = receiverid;
		entity.receivername = receivername;
		entity.receiverrichlevel = receiverrichlevel;
		entity.chatmsg = chatmsg;

		socketManager.sendChat(entity);
	}

	/**
	 * The receiver fields are left unset here; the public-chat builder fills in receiver id "0"
	 * itself.
	 */
	public void sendPublicChat(String nickname, int richlevel, String chatmsg)
	{
		ChatMessageEntity entity = new ChatMessageEntity();
		entity.nickname = nickname;
		entity.richlevel = richlevel;
		entity.chatmsg = chatmsg;

		socketManager.sendPublicChat(entity);
	}
}
