/*
 * Holds the static instance shared by both dispatcher subclasses and the ordered list of entrances
 * that dispatch offers a link's parameters to; a null or empty map is ignored.
 */
package com.zaltatro.ktv.android.app.deeplink;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/**
 * 页面打开上下文
 * 
 */
public class EntranceDispatcher {

	static EntranceDispatcher instance = null;

	private ArrayList<Entrance> entrances = new ArrayList<Entrance>();

	/**
	 * 依次交给已注册的入口处理，直到有入口处理为止
	 */
	public void dispatch(Map params) {
		if (params == null || params.size() == 0) {
			return;
		}
		Iterator<Entrance> iterator = entrances.iterator();
		while (iterator.hasNext()) {
			Entrance logic = iterator.next();
			// handle returns true once matches passes, even when execute then opens nothing.
			if (logic.handle(params)) {
				break;
			}
		}
	}

	public void register(Entrance logic) {
		entrances.add(logic);
	}
}
