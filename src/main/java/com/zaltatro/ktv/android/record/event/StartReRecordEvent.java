package com.zaltatro.ktv.android.record.event;

import com.zaltatro.ktv.android.common.event.BaseEvent2;

/**
 * The preview is asked to record the song again (it opens the record screen anew).
 */
public class StartReRecordEvent extends BaseEvent2 {
}
