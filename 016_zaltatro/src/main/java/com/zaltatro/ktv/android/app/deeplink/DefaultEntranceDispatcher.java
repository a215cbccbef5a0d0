/*
 * Builds the dispatcher for links that pick a page by a numeric kanchangid. It registers eleven
 * entrances with distinct ids and keeps the object in the static instance it shares with
 * StringEntranceDispatcher.
 */
package com.zaltatro.ktv.android.app.deeplink;

/**
 * 默认的页面进入上下文对象
 * 
 */
public class DefaultEntranceDispatcher extends EntranceDispatcher {

	public DefaultEntranceDispatcher() {
		register(new LbsOpusEntrance());
		register(new PlayOpusEntrance());
		register(new RecordRoomEntrance());
		register(new SingerSongListEntrance());
		register(new SongMainEntrance());
		register(new ThemeSongEntrance());
		register(new ThemeListEntrance());
		register(new ZoneEntrance());
		register(new InviteSongEntrance());
		register(new WholeInviteSongEntrance());
		register(new SongDetailEntrance());
	}

	public static EntranceDispatcher getInstance() {
		// If the shared field currently holds the string dispatcher, a new default dispatcher
		// replaces it.
		if (instance == null || !(instance instanceof DefaultEntranceDispatcher)) {
			instance = new DefaultEntranceDispatcher();
		}
		return instance;
	}
}
