/*
 * Builds a SocketController and forwards lifecycle calls and chat sends to it, packing chat fields
 * into a ChatMessageEntity. The two-argument constructor uses source type 0; the other passes
 * pageType through as the source type.
 */
package com.zaltatro.fanxing.socket;

import android.content.Context;

import com.zaltatro.fanxing.socket.entity.ChatMessageEntity;
import com.zaltatro.fanxing.socket.entity.EnterRoomMessageEntity;
import com.zaltatro.fanxing.util.Logger;

/**
 * Socket使用辅助类
 * <p>
 * 对外提供的Socket操作辅助类
 * <p>
 */
public class SocketHelper {

	private static final String TAG = "SocketHelper";

	private SocketController controller = null;


	public SocketHelper(Context context, EnterRoomMessageEntity entity) {
		this.controller = new SocketController(context, entity, 0);
	}


	public SocketHelper(Context context, EnterRoomMessageEntity entity, int pageType) {
		this.controller = new SocketController(context, entity, pageType);
	}

	public void start(){
		this.controller.start();
	}

	public void stop(){
		this.controller.stop();
	}

	public void shutdown(){
		this.controller.shutdown();
	}

	/**
	 * Reports the controller's connected flag rather than asking the socket.
	 */
	public boolean isConnected() {
		return controller.isSessionReady();
	}

	/**
	 * Send pub chat message.
	 */
	public void sendPubChatMessage(String nickname, int richlevel, String chatmsg){
		ChatMessageEntity entity = new ChatMessageEntity();
		entity.nickname = nickname;
		entity.richlevel = richlevel;
		entity.chatmsg = chatmsg;
		controller.sendPubChatMessage(entity);
		Logger.verbose(TAG, "sendPubChatMessage->" + entity);
	}


	public void sendChatMessage(String nickname, int richlevel, String receiverid, String receivername, int receiverrichlevel, String chatmsg){
		// A plain private chat is the secret variant with issecrect 0.
		sendChatMessageSecret(nickname, richlevel, receiverid, receivername, receiverrichlevel, chatmsg, 0);
	}

	/**
	 * Send chat message.
	 *
	 */
	public void sendChatMessageSecret(String nickname, int richlevel, String receiverid, String receivername, int receiverrichlevel, String chatmsg, int issecrect){
		ChatMessageEntity entity = new ChatMessageEntity();
		entity.nickname = nickname;
		entity.richlevel = richlevel;
		entity.receiverid = receiverid;
		entity.receivername = receivername;
		entity.receiverrichlevel = receiverrichlevel;
		entity.chatmsg = chatmsg;
		// Only 0 and 1 pass through; any other value, e.g. 2 or -1, becomes 0.
		entity.issecrect = issecrect < 0 || issecrect > 1 ? 0 : issecrect;
		controller.sendChatMessage(entity);
		Logger.verbose(TAG, "sendChatMessage->" + entity);
	}
}
