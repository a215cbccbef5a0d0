/*
 * Singleton router holding only the open-code handler. It is kept in its own instance2 field, so
 * it never displaces the JSON or share router.
 */
package com.zaltatro.fanxing.entrance.base;

import com.zaltatro.fanxing.entrance.jump.OpenCodeJump;

public class LiveEntranceRouter extends EntranceRouter{

	private LiveEntranceRouter() {
		super();
		register(new OpenCodeJump());
	}

	public static EntranceRouter getInstance() {
		if (instance2 == null || !(instance2 instanceof LiveEntranceRouter)) {
			instance2 = new LiveEntranceRouter();
		}
		return instance2;
	}
	
	static LiveEntranceRouter instance2;
}
