package com.zaltatro.ktv.android.record.event;

import com.zaltatro.ktv.android.common.event.BaseEvent2;

/**
 * The preview is saving its recording to the local works.
 */
public class RecordSaveEvent extends BaseEvent2 {
}
