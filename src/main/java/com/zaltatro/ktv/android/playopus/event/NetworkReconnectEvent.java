package com.zaltatro.ktv.android.playopus.event;

import com.zaltatro.ktv.android.common.event.BaseEvent2;

/**
 * The network came back while the work's playing had stopped for it: the player starts again.
 */
public class NetworkReconnectEvent extends BaseEvent2 {
}
