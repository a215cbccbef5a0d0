package com.zaltatro.ktv.android.playopus.event;

import com.zaltatro.ktv.android.common.event.BaseEvent2;

/**
 * The work's page has its work's information: the page's parts fill themselves.
 */
public class OpusInfoLoadedEvent extends BaseEvent2 {
}
