/*
 * Registry for kanchangid links; each entrance registered here owns a distinct page id, so at most
 * one can match a given map and the order below does not change which one runs.
 */
package com.zaltatro.ktv.android.app.entrance;

public class KanchangEntranceRegistry extends EntranceRegistry {

	/**
	 * Rebuilds the shared instance when it is empty or currently holds another registry type, for
	 * example right after MainEntranceRegistry.getInstance.
	 */
	public static EntranceRegistry getInstance() {
		if (instance == null || !(instance instanceof KanchangEntranceRegistry)) {
			instance = new KanchangEntranceRegistry();
		}
		return instance;
	}

	public KanchangEntranceRegistry() {
		register(new LbsOpusEntrance());
		register(new KanchangPlayOpusEntrance());
		register(new RecordRoomEntrance());
		register(new KanchangSingerEntrance());
		register(new SongMainEntrance());
		register(new ThemeSongEntrance());
		register(new ThemeListEntrance());
		register(new KanchangZoneEntrance());
      register(new InviteSongMainEntrance());
      register(new WholeInviteSongEntrance());
      register(new SongDetailEntrance());
      register(new KanchangInviteSongEntrance());
      register(new KanchangChorusEntrance());
	}
}
