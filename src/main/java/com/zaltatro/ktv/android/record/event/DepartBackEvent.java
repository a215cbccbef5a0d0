package com.zaltatro.ktv.android.record.event;

import com.zaltatro.ktv.android.common.event.BaseEvent2;

/**
 * The user left the chorus part screen with back.
 */
public class DepartBackEvent extends BaseEvent2 {
}
