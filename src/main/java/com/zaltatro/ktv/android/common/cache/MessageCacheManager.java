/*
 * Persists several message lists for the logged-in user under keys of the form name plus user id,
 * such as "main_message_list7". While logged out, getters return null and saves do nothing. Saving
 * a non-empty list deletes nothing; saving a null or empty list removes its key. Each non-empty
 * save of a list other than main also passes its first entry to one of the update methods. Every
 * update method reads the main list, replaces the body of the entry with the same identification,
 * and saves the main list back.
 */
package com.zaltatro.ktv.android.common.cache;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.dto.sing.news.Message;
import com.zaltatro.ktv.android.common.cache.disk.DiskCache;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.framework.common.util.ListUtils;

import java.util.List;

/**
 * 保存消息类型列表
 */
public class MessageCacheManager {

	/**
	 * Created lazily under the class lock.
	 */
	private static MessageCacheManager instance;

	private MessageCacheManager() {

	}

	/**
	 * The context is used only to initialize DiskCache on the first call.
	 */
	public static MessageCacheManager getInstance(Context context) {
		if (instance == null) {
			synchronized (MessageCacheManager.class) {
				if (instance == null) {
					DiskCache.init(context);
					instance = new MessageCacheManager();
				}
			}
		}
		return instance;
	}

	@SuppressWarnings("unchecked")
	public List<Message> getMainList() {
		// Key example: user 7 reads "main_message_list7".
		return UserSession.isLoggedIn() ? (List<Message>) DiskCache.get("main_message_list" + UserSession.getUserId()) : null;
	}

	@SuppressWarnings("unchecked")
	public List<Message> getT1List() {
		return UserSession.isLoggedIn() ? (List<Message>) DiskCache.get("t1_message_list" + UserSession.getUserId()) : null;
	}

	@SuppressWarnings("unchecked")
	public List<Message> getT2List() {
		return UserSession.isLoggedIn() ? (List<Message>) DiskCache.get("t2_message_list" + UserSession.getUserId()) : null;
	}

	@SuppressWarnings("unchecked")
	public List<Message> getT3List() {
		return UserSession.isLoggedIn() ? (List<Message>) DiskCache.get("t3_message_list" + UserSession.getUserId()) : null;
	}

	@SuppressWarnings("unchecked")
	public List<Message> getSayhiList() {
		return UserSession.isLoggedIn() ? (List<Message>) DiskCache.get("sayhi_message_list" + UserSession.getUserId()) : null;
	}

	@SuppressWarnings("unchecked")
	public List<Message> getSystemList() {
		return UserSession.isLoggedIn() ? (List<Message>) DiskCache.get("system_message_list" + UserSession.getUserId()) : null;
	}

	@SuppressWarnings("unchecked")
	public List<Message> getRankList() {
		return UserSession.isLoggedIn() ? (List<Message>) DiskCache.get("rank_message_list" + UserSession.getUserId()) : null;
	}

	public void saveMainList(List<Message> lst) {
		if (UserSession.isLoggedIn()) {
			// A null or empty list removes the stored list instead of writing it.
			if (ListUtils.isNotEmpty(lst)) {
				DiskCache.put("main_message_list" + UserSession.getUserId(), lst);
			} else {
				DiskCache.remove("main_message_list" + UserSession.getUserId());
			}
		}
	}

	public void saveT1List(List<Message> lst) {
		if (UserSession.isLoggedIn()) {
			if (ListUtils.isNotEmpty(lst)) {
				DiskCache.put("t1_message_list" + UserSession.getUserId(), lst);
				// The first entry's body replaces the matching summary entry in the main list.
				updateMainMsg(lst.get(0));
			} else {
				DiskCache.remove("t1_message_list" + UserSession.getUserId());
			}
		}
	}

	public void saveT2List(List<Message> lst) {
		if (UserSession.isLoggedIn()) {
			if (ListUtils.isNotEmpty(lst)) {
				DiskCache.put("t2_message_list" + UserSession.getUserId(), lst);
				// The first entry goes through updateT1Msg, which, like each update method here,
				// edits the main list.
				updateT1Msg(lst.get(0));
			} else {
				DiskCache.remove("t2_message_list" + UserSession.getUserId());
			}
		}
	}

	public void saveT3List(List<Message> lst) {
		if (UserSession.isLoggedIn()) {
			if (ListUtils.isNotEmpty(lst)) {
				DiskCache.put("t3_message_list" + UserSession.getUserId(), lst);
				updateT2Msg(lst.get(0));
			} else {
				DiskCache.remove("t3_message_list" + UserSession.getUserId());
			}
		}
	}

	public void saveSayhiList(List<Message> lst) {
		if (UserSession.isLoggedIn()) {
			if (ListUtils.isNotEmpty(lst)) {
				DiskCache.put("sayhi_message_list" + UserSession.getUserId(), lst);
				updateSystemMsg(lst.get(0));
			} else {
				DiskCache.remove("sayhi_message_list" + UserSession.getUserId());
			}
		}
	}

	public void saveSystemList(List<Message> lst) {
		if (UserSession.isLoggedIn()) {
			if (ListUtils.isNotEmpty(lst)) {
				DiskCache.put("system_message_list" + UserSession.getUserId(), lst);
				updateT3Msg(lst.get(0));
			} else {
				DiskCache.remove("system_message_list" + UserSession.getUserId());
			}
		}
	}

	public void saveRankList(List<Message> lst) {
		if (UserSession.isLoggedIn()) {
			if (ListUtils.isNotEmpty(lst)) {
				DiskCache.put("rank_message_list" + UserSession.getUserId(), lst);
				updateSayhiMsg(lst.get(0));
			} else {
				DiskCache.remove("rank_message_list" + UserSession.getUserId());
			}
		}
	}

	/**
	 * The main list is saved only when an entry matched. A message whose identification is not
	 * already in the main list is not added.
	 */
	public void updateMainMsg(Message message) {
		if (message != null && UserSession.isLoggedIn()) {
			List<Message> lst = getMainList();
			lst = replaceMessage(lst, message);
			if (lst != null) {
				saveMainList(lst);
			}
		}
	}

	public void updateT1Msg(Message message) {
		if (message != null && UserSession.isLoggedIn()) {
			// Reads and writes the main list, the same as updateMainMsg.
			List<Message> lst = getMainList();
			lst = replaceMessage(lst, message);
			if (lst != null) {
				saveMainList(lst);
			}
		}
	}

	public void updateT2Msg(Message message) {
		if (message != null && UserSession.isLoggedIn()) {
			List<Message> lst = getMainList();
			lst = replaceMessage(lst, message);
			if (lst != null) {
				saveMainList(lst);
			}
		}
	}

	public void updateT3Msg(Message message) {
		if (message != null && UserSession.isLoggedIn()) {
			List<Message> lst = getMainList();
			lst = replaceMessage(lst, message);
			if (lst != null) {
				saveMainList(lst);
			}
		}
	}

	public void updateSayhiMsg(Message message) {
		if (message != null && UserSession.isLoggedIn()) {
			List<Message> lst = getMainList();
			lst = replaceMessage(lst, message);
			if (lst != null) {
				saveMainList(lst);
			}
		}
	}

	public void updateSystemMsg(Message message) {
		if (message != null && UserSession.isLoggedIn()) {
			List<Message> lst = getMainList();
			lst = replaceMessage(lst, message);
			if (lst != null) {
				saveMainList(lst);
			}
		}
	}

	public void updateRankMsg(Message message) {
		if (message != null && UserSession.isLoggedIn()) {
			List<Message> lst = getMainList();
			lst = replaceMessage(lst, message);
			if (lst != null) {
				saveMainList(lst);
			}
		}
	}

	/**
	 * Scans in order with TextUtils.equals, which treats two null identifications as equal. Only
	 * the first match takes the new body, and the same list is returned after being changed in
	 * place. Returns null when the list is null or nothing matches. Example: "7_12" finds the
	 * entry for user 7's chat with 12.
	 */
	public List<Message> replaceMessage(List<Message> lst, Message message) {
		if (lst != null) {
			for (Message item : lst) {
				if (TextUtils.equals(item.getIdentification(), message.getIdentification())) {
					item.setBody(message.getBody());
					return lst;
				}
			}
		}
		return null;
	}
}
