/*
 * Shows a send-star guide view once per schedule, two minutes after construction or after a
 * random-room event with state 1. The guide appears only if it was not dismissed, the screen is
 * active, the room does not hide it, the user is logged in and the server reports stars available.
 * Dismissal is kept in a static flag and persisted through LiveRoomSettings, which scheduleCheck
 * re-reads each time.
 */
package com.zaltatro.fanxing.liveroom.helper;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.util.CollectionUtils;
import com.zaltatro.fanxing.liveroom.entity.GetRandomRoomEvent;
import com.zaltatro.fanxing.liveroom.entity.LiveRoomInfo;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.imp.gift.GetStarInfoProtocol;
import com.zaltatro.fanxing.pro.imp.gift.SStarInfoModel;

public class StarGuideHelper {
    private Activity activity;
    private View guideView;
    /**
     * This is static, so closing the guide in one instance also blocks checks and display in the
     * others.
     */
    private static boolean dismissed = false;
    /**
     * Toggled only by onResume and onPause; it gates both the check and the final display.
     */
    private boolean active = false;
    /**
     * Uses the main looper so checkTask runs on the UI thread and can touch guideView.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public StarGuideHelper(Activity activity, View view) {
        this.activity = activity;
        this.guideView = view;
        bindCloseButton();
        scheduleCheck();
    }

    private void scheduleCheck() {
        dismissed = com.zaltatro.fanxing.liveroom.activity.LiveRoomSettings.isStarGuideClosed();
        if (!dismissed) {
            // The pending check is removed first so repeated scheduling keeps one check, 120000 ms
            // after the latest call.
            handler.removeCallbacks(checkTask);
            handler.postDelayed(checkTask, 2 * 60 * 1000);
        }
    }

    private void requestStarInfo() {
        int mRoomId = CollectionUtils.parseInt(LiveRoomInfo.roomId);
        // An unparseable or non-positive room id, or no fanxing id, skips the request entirely.
        if (activity != null && mRoomId > 0 && GlobalUser.getFanxingId() > 0) {
            GetStarInfoProtocol protocol = new GetStarInfoProtocol(activity);
            protocol.fetchStarInfo(mRoomId, GlobalUser.getFanxingId(), new GetStarInfoProtocol.StarInfoCallback() {
                @Override
                public void onSuccess(SStarInfoModel model) {
                    int remainStarCount = model.getDayStarGet();
                    // The conditions are re-checked because the user may dismiss the guide or
                    // leave while the request is running.
                    if (remainStarCount > 0 && !dismissed && !guideView.isShown() && active) {
                        guideView.setVisibility(View.VISIBLE);
                    }

                }

                @Override
                public void onFail(int code, String msg, ProtocolError type) {

                }
            });
        }
    }

    private void bindCloseButton() {
        guideView.setVisibility(View.GONE);
        guideView.findViewById(R.id.fx_send_star_guide_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideGuide();
            }
        });
    }

    /**
     * This runs once per scheduleCheck and does not repost itself, so a failed or negative request
     * is not retried until the next schedule.
     */
    private Runnable checkTask = new Runnable() {
        @Override
        public void run() {
            if (!dismissed && !guideView.isShown()) {
                if (active
                        && !LiveRoomInfo.hideStarGuide
                        && GlobalUser.isLogin()) {
                    requestStarInfo();
                }
            }
        }
    };

    public void onResume() {
        this.active = true;
    }

    public void onPause() {
        this.active = false;
    }

    public void onDestroy() {
        handler.removeCallbacks(checkTask);
    }

    public void dismiss() {
        hideGuide();
    }


    /**
     * Persisting true makes later scheduleCheck calls skip posting the check.
     */
    private void hideGuide() {
        dismissed = true;
        com.zaltatro.fanxing.liveroom.activity.LiveRoomSettings.setStarGuideClosed(dismissed);
        guideView.setVisibility(View.GONE);
    }

    public void onRandomRoomEvent(GetRandomRoomEvent event) {
        guideView.setVisibility(View.GONE);
        // Null events and other states only hide the view.
        if (event != null && event.mState == 1) {
            scheduleCheck();
        }
    }
}
