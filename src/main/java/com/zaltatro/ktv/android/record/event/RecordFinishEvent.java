package com.zaltatro.ktv.android.record.event;

import com.zaltatro.ktv.android.common.event.BaseEvent2;

/**
 * A recording is done with: the record screens that wait for it close.
 */
public class RecordFinishEvent extends BaseEvent2 {
}
