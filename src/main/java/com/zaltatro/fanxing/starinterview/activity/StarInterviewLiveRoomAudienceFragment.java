/*
 * Sets up the shared live-room list for the interview room's audience: a Viewer list with no
 * header and no room logic, treated as the user's own room.
 */
package com.zaltatro.fanxing.starinterview.activity;

import android.view.View;

import com.zaltatro.fanxing.liveroom.activity.BaseLiveRoomListFragment;
import com.zaltatro.fanxing.liveroom.entity.MiddleLayoutEvent;
import com.zaltatro.fanxing.livehall.logic.DataLoadListener;

@SuppressWarnings("deprecation")
public class StarInterviewLiveRoomAudienceFragment extends BaseLiveRoomListFragment {
    private static final String TAG = StarInterviewLiveRoomAudienceFragment.class
            .getSimpleName();

    @Override
    protected ListType getListType() {
        return ListType.Viewer;
    }

    @Override
    protected boolean isMyRoom() {
        return true;
    }

    @Override
    protected View getHeaderView() {
        return null;
    }

    @Override
    protected DataLoadListener createRoomLogic() {
        return null;
    }

    /**
     * EventBus calls this on the main thread. Command 7 forces a data refresh and other commands
     * are ignored.
     */
    public void onEventMainThread(MiddleLayoutEvent event) {
        if (event == null)
            return;
        switch (event.cmd) {
            case 7:
                refreshData(true);
                break;
        }
    }
}
