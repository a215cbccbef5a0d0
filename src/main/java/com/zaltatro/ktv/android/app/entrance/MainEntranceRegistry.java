/*
 * Registry for type-keyed links; the type entrances shown here each claim a distinct type string,
 * and the private constructor means instances come only from getInstance.
 */
package com.zaltatro.ktv.android.app.entrance;

public class MainEntranceRegistry extends EntranceRegistry {

	public static EntranceRegistry getInstance() {
		// Replaces the shared instance when it holds another registry type.
		if (instance == null || !(instance instanceof MainEntranceRegistry)) {
			instance = new MainEntranceRegistry();
		}
		return instance;
	}

	private MainEntranceRegistry() {
		register(new OpusPlayEntrance());
		register(new SongRecordEntrance());
		register(new ZonePlayerEntrance());
		register(new ThemeSongHandler());
		register(new SingerEntrance());
		register(new ShareWebEntrance());
		register(new InviteSongPlayerEntrance());
		register(new ChorusTabEntrance());
	}
}
