/*
 * BaseEvent2 subclass carrying one public int, index, set directly by callers.
 */
package com.zaltatro.ktv.android.dynamic.model;

import com.zaltatro.ktv.android.common.event.BaseEvent2;

public class IndexInfo extends BaseEvent2 {

	public int index;


}
