/*
 * BaseEvent2 subclass carrying a public position and flag, set directly by callers.
 */
package com.zaltatro.ktv.android.dynamic.model;

import com.zaltatro.ktv.android.common.event.BaseEvent2;

public class PositionFlagInfo extends BaseEvent2 {

	public int position;
	public boolean flag;

}
