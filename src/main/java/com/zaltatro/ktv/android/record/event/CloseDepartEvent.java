package com.zaltatro.ktv.android.record.event;

import com.zaltatro.ktv.android.common.event.BaseEvent2;

/**
 * The chorus part screen is to close: the pick screen has started the recording.
 */
public class CloseDepartEvent extends BaseEvent2 {
}
