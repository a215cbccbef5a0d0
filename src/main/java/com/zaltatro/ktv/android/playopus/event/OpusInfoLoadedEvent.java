package com.zaltatro.ktv.android.playopus.event;

import com.zaltatro.ktv.android.common.event.BaseEvent2;

/**
 * The page's work is loaded: its provider answers for it now.
 */
public class OpusInfoLoadedEvent extends BaseEvent2 {
}
