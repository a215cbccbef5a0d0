package com.zaltatro.ktv.android.common.redtip;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;

/**
 * The friends' feed red tips (new works, new forwards) and the time of the newest item seen in
 * each list, kept in the preferences. refresh() tells the open karaoke screens to redraw their
 * tips (the in-process "dynamic" broadcast that KtvBaseFragment listens to).
 */
public class DynamicRedTipStore {
	public static final String ACTION_DYNAMIC = "com.zaltatro.ktv.action.dynamic";

	private static DynamicRedTipStore instance;
	private final Context context;
	private final SharedPreferences prefs;

	private DynamicRedTipStore(Context context) {
		this.context = context.getApplicationContext();
		prefs = this.context.getSharedPreferences("ktv_dynamic_red_tip", Context.MODE_PRIVATE);
	}

	public static synchronized DynamicRedTipStore getInstance(Context context) {
		if (instance == null) {
			instance = new DynamicRedTipStore(context);
		}
		return instance;
	}

	public boolean hasOpusRedTip() {
		return prefs.getBoolean("opus", false);
	}

	public void setOpusRedTip(boolean show) {
		prefs.edit().putBoolean("opus", show).apply();
	}

	public boolean hasForwardRedTip() {
		return prefs.getBoolean("forward", false);
	}

	public void setForwardRedTip(boolean show) {
		prefs.edit().putBoolean("forward", show).apply();
	}

	public boolean hasUnreadTips() {
		return hasOpusRedTip() || hasForwardRedTip();
	}

	public void setLastOpusTime(long time) {
		prefs.edit().putLong("last_opus_time", time).apply();
	}

	public void setLastForwardTime(long time) {
		prefs.edit().putLong("last_forward_time", time).apply();
	}

	public void refresh() {
		LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_DYNAMIC));
	}

	public void clear() {
		prefs.edit().clear().apply();
	}
}
