/*
 * Builds chat messages on the device for the local user's own sends. createTextMsg fills the
 * shared fields through fillChatMsgBase, which builds the sender with createPlayerBase. It then
 * adds the text fields and stores the body as a Gson JSON tree.
 */
package com.zaltatro.ktv.android.chat.popup;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.zaltatro.dto.sing.news.body.ChatMsg;
import com.zaltatro.dto.sing.news.body.chatbody.ChatTextMsg;
import com.zaltatro.dto.sing.scommon.PlayerBase;

/**
 * 用于生成本地的消息
 */
public class ChatMsgFactory {

	public static PlayerBase createPlayerBase(int playerId, String nickname, int isFx, String headImg) {
		PlayerBase p = new PlayerBase();
		p.setPlayerId(playerId);
		p.setNickname(nickname);
		p.setIsFx(isFx);
		p.setHeadImg(headImg);
		return p;
	}

	public static void fillChatMsgBase(ChatMsg chatMsg, int playerId, String nickName, int isFx, String headImg, int receiverId) {
		chatMsg.setTargetId(receiverId);
		chatMsg.setComparisonvalue(0);
		chatMsg.setAction(16);
		// The timestamp is the device clock, in milliseconds, at creation.
		chatMsg.setTime(System.currentTimeMillis());
		PlayerBase base = createPlayerBase(playerId, nickName, isFx, headImg);
		chatMsg.setPlayerBase(base);
	}

	/**
	 * 创建文本消息
	 * @param dataSource 文本来源
	 */
	public static ChatMsg createTextMsg(int playerId, String nickName, int isFx, String headImg, int receiverId, String content, int dataSource) {
		ChatMsg chatMsg = new ChatMsg();
		fillChatMsgBase(chatMsg, playerId, nickName, isFx, headImg, receiverId);

		chatMsg.setPlayerId(playerId);
		chatMsg.setTargetId(receiverId);
		chatMsg.setType(1);
		chatMsg.setDirect(1);
		// New messages start in CREATED_SUCCESS, which both binders draw as the loading spinner.
		chatMsg.setStatus(ChatMsg.STATUS.CREATED_SUCCESS);
		chatMsg.setLocalIds(chatMsg.getLocalIds());

		ChatTextMsg chatTextMsg = new ChatTextMsg();
		chatTextMsg.setContent(content);
		chatTextMsg.setDataSource(dataSource);

		Gson gson = new Gson();

		// The body is kept as a JsonElement, and the binders request it back through getBody with
		// ChatTextMsg.class.
		JsonElement je = gson.toJsonTree(chatTextMsg, ChatTextMsg.class);
		chatMsg.setChatBody(je);

		return chatMsg;
	}
}
