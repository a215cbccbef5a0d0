package com.zaltatro.fanxing.pro.imp;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.pro.net.ProtocolClient;
import com.zaltatro.fanxing.pro.net.ResponseHandler;
import com.zaltatro.fanxing.url.ShowUrls;
import com.zaltatro.proto.show.Fplayer.CPrivateChat;

/**
 * 定义发送私聊消息的接口。
 *
 */
public class PrivateChatProtocol extends ProtocolClient {
	
	/**
	 * Resolved once at class load.
	 */
	private static final String PRIVATE_CHAT_METHOD = ConfigManager.getInstance().getConfig(ShowUrls.privateChat);

	/**
	 * 构造函数。
	 * @param context 上下文。
	 */
	public PrivateChatProtocol(Context context) {
		super(context);
	}

	/**
	 * 发送私聊消息。
	 * @param userId 用户ID。
	 * @param toUserId 目标用户ID。
	 * @param content 私聊内容。
	 * @param roomId 房间ID。
	 * @param fromNickName 自己的昵称。
	 * @param toNickName 接收人昵称。
	 * @param handler 消息处理handler。
	 */
	public void sendPrivateChat(int userId, int toUserId, String content, int roomId, String fromNickName, String toNickName, ResponseHandler<?> handler){
		final CPrivateChat.Builder builder = CPrivateChat.newBuilder();
		builder.setUserId(userId);
		builder.setToUserId(toUserId);
		builder.setContent(content);
		builder.setRoomId(roomId);
		builder.setFromNickName(fromNickName);
		builder.setToNickName(toNickName);
		super.request(ShowUrls.privateChat, PRIVATE_CHAT_METHOD, builder.build(), handler);		
	}
}
