/*
 * Builds the dispatcher for links that pick a page by a string type, registering five entrances
 * for types "0" to "4".
 */
package com.zaltatro.ktv.android.app.deeplink;

/**
 * 使用string来进行类别判断的上下文对象
 * 
 */
public class StringEntranceDispatcher extends EntranceDispatcher {

	private StringEntranceDispatcher() {
		register(new PlayOpusStringEntrance());
		register(new RecordSongStringEntrance());
		register(new ZoneStringEntrance());
		register(new ThemeStringEntrance());
		register(new SingerStringEntrance());
	}

	public static EntranceDispatcher getInstance() {
		// If the shared static field holds the default dispatcher, a new string dispatcher
		// replaces it.
		if (instance == null
				|| !(instance instanceof StringEntranceDispatcher)) {
			instance = new StringEntranceDispatcher();
		}
		return instance;
	}
}
