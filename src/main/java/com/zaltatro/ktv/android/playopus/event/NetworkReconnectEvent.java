package com.zaltatro.ktv.android.playopus.event;

import com.zaltatro.ktv.android.common.event.BaseEvent2;

/**
 * The network is back while the work's playing had stopped for it.
 */
public class NetworkReconnectEvent extends BaseEvent2 {
}
