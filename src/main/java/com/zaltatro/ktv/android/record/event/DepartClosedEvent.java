package com.zaltatro.ktv.android.record.event;

import com.zaltatro.ktv.android.common.event.BaseEvent2;

/**
 * The chorus part screen has closed.
 */
public class DepartClosedEvent extends BaseEvent2 {
}
