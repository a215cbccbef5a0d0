/*
 * BaseEvent2 subclass carrying one public int, level, set directly by callers.
 */
package com.zaltatro.ktv.android.dynamic.model;

import com.zaltatro.ktv.android.common.event.BaseEvent2;

public class LevelInfo extends BaseEvent2 {

	public int level;

}
