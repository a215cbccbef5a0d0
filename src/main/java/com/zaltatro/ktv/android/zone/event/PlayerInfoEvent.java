/*
 * Event that wraps a KtvPlayerInfoEntity in a public field. The constructor stores the reference
 * as given, null included.
 */
package com.zaltatro.ktv.android.zone.event;

import com.zaltatro.ktv.android.common.event.BaseEvent2;
import com.zaltatro.ktv.android.common.user.KtvPlayerInfoEntity;

public class PlayerInfoEvent extends BaseEvent2 {
    public KtvPlayerInfoEntity playerInfoEntity;

    public PlayerInfoEvent(KtvPlayerInfoEntity playerInfoEntity) {
        this.playerInfoEntity = playerInfoEntity;
    }
}
