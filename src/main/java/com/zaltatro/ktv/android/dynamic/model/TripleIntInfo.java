/*
 * BaseEvent2 subclass whose three public fields are set directly, since it declares no
 * constructor.
 */
package com.zaltatro.ktv.android.dynamic.model;

import com.zaltatro.ktv.android.common.event.BaseEvent2;

/** 三个整数值 */
public class TripleIntInfo extends BaseEvent2 {
	public int first;
	public int second;
	public int third;

}
