/*
 * Lazily created single instance whose postInvite wraps the invite status, ids, auto-receive time
 * and reason in a ChorusInviteEvent and posts it on the default EventBus.
 */
package com.zaltatro.ktv.android.invite;

import de.greenrobot.event.EventBus;

public class ChorusInviteBus {
    private static ChorusInviteBus instance;
    private EventBus bus;
    private ChorusInviteBus() {
        bus = EventBus.getDefault();
    }

    /**
     * Synchronized so that two threads calling at once cannot both see null and build two
     * instances.
     */
    public static synchronized ChorusInviteBus getInstance() {
        if (instance == null) {
            instance = new ChorusInviteBus();
        }
        return instance;
    }

    public void postInvite(int status, long inviteId, long opusId, int autoReceiveTime, String reason) {
        EventBus.getDefault().post(new ChorusInviteEvent(status, inviteId, opusId,autoReceiveTime, reason));
    }


}
