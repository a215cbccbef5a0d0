package com.zaltatro.ktv.android.common.message;

import android.content.Context;

import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.framework.storage.SharedPrefs;

/**
 * The module's unread state: whether my messages, system messages, friends' works or forwards
 * have come in unread, kept in the module's settings file under the message keys of KtvIntent.
 */
public class MessageStateManager extends SharedPrefs {
	private static final String[] UNREAD_KEYS = {KtvIntent.myMessageKey, KtvIntent.systemMessageKey,
			KtvIntent.latestOpusTimeKey, KtvIntent.latestForwardTimeKey};
	private static MessageStateManager instance;

	private MessageStateManager(Context context) {
		super(context.getApplicationContext());
	}

	public static synchronized MessageStateManager getInstance(Context context) {
		if (instance == null) {
			instance = new MessageStateManager(context);
		}
		return instance;
	}

	public boolean hasAnyUnread() {
		for (String key : UNREAD_KEYS) {
			if (getBoolean(key, false)) {
				return true;
			}
		}
		return false;
	}

	/** Whether my messages came in unread. */
	public boolean getMyMessage() {
		return getBoolean(KtvIntent.myMessageKey, false);
	}

	public void setMyMessage(boolean unread) {
		putBoolean(KtvIntent.myMessageKey, unread);
	}

	/** Whether system messages came in unread. */
	public boolean getSystemMessage() {
		return getBoolean(KtvIntent.systemMessageKey, false);
	}

	public void setSystemMessage(boolean unread) {
		putBoolean(KtvIntent.systemMessageKey, unread);
	}

	/** Whether friends' new works came in unseen. */
	public boolean getOpusMessage() {
		return getBoolean(KtvIntent.latestOpusTimeKey, false);
	}

	/** Whether friends' new forwards came in unseen. */
	public boolean getForwardMessage() {
		return getBoolean(KtvIntent.latestForwardTimeKey, false);
	}

	/** The time of the newest of my messages that the user has seen. */
	public void setLatestMyMessageTime(long time) {
		putLong(KtvIntent.latestMyMessageTimeKey, time);
	}

	/** The time of the newest system message that the user has seen. */
	public void setLatestSysMessageTime(long time) {
		putLong(KtvIntent.latestSysMessageTimeKey, time);
	}
}
