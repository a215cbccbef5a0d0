package com.zaltatro.ktv.android.event;

import com.zaltatro.ktv.android.common.event.BaseEvent2;

/** The field-less event that UploadUpdater.postSimpleEvent posts on the default bus. */
public class SimpleEvent extends BaseEvent2 {
}
