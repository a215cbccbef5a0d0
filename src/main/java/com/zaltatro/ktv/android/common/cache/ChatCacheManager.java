/*
 * Stores each conversation's recent private chat messages on disk and keeps that conversation's
 * summary entry in the cached main message list in step. The disk key combines the current user
 * id, or "unLogin", with the target id. saveMessages trims the list and writes its newest message
 * as a JSON body through MessageCacheManager.updateRankMsg. An empty list clears both the summary
 * body and the disk entry.
 */
package com.zaltatro.ktv.android.common.cache;

import android.content.Context;

import com.google.gson.Gson;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.dto.sing.news.Message;
import com.zaltatro.dto.sing.news.body.ChatMsg;
import com.zaltatro.ktv.android.common.cache.disk.DiskCache;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.framework.common.util.ListUtils;

import java.util.List;

/**
 * 保存与对方私聊消息
 */
public class ChatCacheManager {

	private static ChatCacheManager instance;
	private static Object lock = new Object();

	private final Context context;

	/**
	 * Double-checked creation under lock; the constructor initializes DiskCache with the
	 * application context.
	 */
	public static ChatCacheManager getInstance(Context context) {
		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					LogUtil.log("ChatCacheMgr", "ChatCacheMgr init");
					instance = new ChatCacheManager(context.getApplicationContext());
				}
			}
		}
		return instance;
	}

	private ChatCacheManager(Context context) {
		this.context = context;
		DiskCache.init(context);
	}

	/**
	 * Example: logged-in user 7 and target 12 give "7chatMsgCacheKey12". A logged-out user gets
	 * "unLogin" in place of the id.
	 */
	public String getCacheKey(int targetId) {
		return (UserSession.isLoggedIn() ? String.valueOf(UserSession.getUserId()) : "unLogin") +
				"chatMsgCacheKey" + targetId;
	}

	/**
	 * A target id of 0 or below writes nothing and returns false.
	 */
	public boolean saveMessages(int targetId, List<ChatMsg> lst) {
		if (targetId > 0) {
			if (ListUtils.isEmpty(lst)) {
				// The summary entry is matched by an identification of the form "user_target",
				// such as "7_12", and its body is set to null.
				String identification = String.format("%s_%s",UserSession.getUserId(), targetId);
				Message message = new Message();
				message.setIdentification(identification);
				message.setBody(null);
				MessageCacheManager.getInstance(context).updateRankMsg(message);

				DiskCache.remove(getCacheKey(targetId));
				return true;
			} else {
				int size = lst.size();
				// Keep only the latest 10 messages
				lst = size >= 10 ?
						lst.subList(size - 10, size) : lst;
				try {
					// The newest message is the last element. Errors while building the summary
					// are printed and ignored, so the disk write below still happens.
					ChatMsg chatMsg = lst.get(lst.size() - 1);
					String identification = String.format("%s_%s",UserSession.getUserId(), targetId);
					Gson gson = new Gson();
					Message message = new Message();
					message.setIdentification(identification);
					message.setBody(gson.toJsonTree(chatMsg));
					MessageCacheManager.getInstance(context).updateRankMsg(message);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return DiskCache.put(getCacheKey(targetId), lst);
			}
		}
		return false;
	}

	/**
	 * 获取与对方私聊消息
	 */
	public List<ChatMsg> getMessages(int targetId) {
		if (targetId > 0) {
			// Unchecked cast of whatever DiskCache holds under the key.
			return (List<ChatMsg>) DiskCache.get(getCacheKey(targetId));
		}
		return null;
	}
}
