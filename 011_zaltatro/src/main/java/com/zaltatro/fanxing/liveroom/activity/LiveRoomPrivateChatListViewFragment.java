/*
 * Shows only private chat messages in the live room chat list. Each message with command 501 whose
 * content has actionId 1 becomes a system message; any other is parsed with Gson into a ChatMsg.
 * It is posted only when flagged private, with the sender renamed "我" or the receiver "你" when
 * either is the current user.
 */
package com.zaltatro.fanxing.liveroom.activity;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.socket.entity.ChatMsg;
import com.zaltatro.fanxing.socket.entity.SystemMsg;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 私密聊天
 *
 */
public class LiveRoomPrivateChatListViewFragment extends BaseChatListFragment {

	@Override
	protected void onSocketMessage(int cmd, String jsMsg) {
		// Empty messages are dropped before any logging or parsing.
		if (TextUtils.isEmpty(jsMsg))
			return;
		LogUtil.debug("Chat", jsMsg);

		switch (cmd) {
		case 501: // 聊天消息
			JSONObject msgContent = parseContent(jsMsg);
			// A null content, from bad JSON or a missing field, falls through to the Gson chat
			// path.
			if (msgContent != null && msgContent.optInt("actionId") == 1) {
				SystemMsg sysMsg = SystemMsg.parse(99, msgContent.optString("chatmsg"));
				handleSocketEntity(sysMsg);
			} else {
				// The Gson instance is created lazily on first use and reused afterwards.
				if (gson == null) {
					gson = new Gson();
				}

				// 解析成消息
				ChatMsg chat = gson.fromJson(jsMsg, ChatMsg.class);
				if (chat != null && chat.content != null) {
					// 只接收私密消息
					if (chat.content.issecrect == 1) {
						long uid = GlobalUser.getFanxingId();
						long senderid = chat.content.senderid;
						long receiverid = chat.content.receiverid;

						// 如果自己是消息发送者，发送者昵称改为‘我’
						if (senderid == uid) {
							// Only one name changes: when the user is both sender and receiver,
							// only the sender becomes "我".
							chat.content.sendername = "我";
						} else if (receiverid == uid) { // 如果自己是消息接收者，接收者昵称改为‘你’
							chat.content.receivername = "你";
						}

						showChatMsg(chat);
					}
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 显示聊天消息
	 * 
	 * @param chat
	 *            聊天消息实体
	 */
	private void showChatMsg(ChatMsg chat) {
		if (chat == null) {
			return;
		}

		postMessage(chat);
	}

	/**
	 * 解析消息JSON字符串，取出content字段的JSON值
	 * 
	 * @param jsMsg
	 *            Socket消息字符串
	 * @return 返回content字段的JSON值
	 */
	private JSONObject parseContent(String jsMsg) {
		JSONObject object = null;
		try {
			// getJSONObject throws when content is missing or not an object, so both cases return
			// null.
			object = new JSONObject(jsMsg).getJSONObject("content");
		} catch (JSONException e) {
		}
		return object;
	}
}
