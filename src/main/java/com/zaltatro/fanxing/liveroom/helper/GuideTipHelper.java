/*
 * Shows game guide tips in the live room one at a time, taking candidates from
 * LiveRoomGameManager's guide map. refresh picks the first guide not yet shown, fills the tip
 * views and posts the shared GuideTipTask after that guide's delay. The task shows the tip only
 * while the middle layout state is 0 and the bottom bar is visible; otherwise it sets pendingShow.
 * The two EventBus handlers track those conditions and repost the task once both hold again, and
 * hideTask hides a shown tip after five seconds. The constructor registers with EventBus, so
 * release is needed to unregister and drop scheduled runs.
 */
package com.zaltatro.fanxing.liveroom.helper;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.liveroom.entity.LiveRoomGameEntity;
import com.zaltatro.fanxing.liveroom.entity.MiddleLayoutEvent;
import com.zaltatro.fanxing.liveroom.event.InputBottomBarEvent;
import com.zaltatro.fanxing.liveroom.event.LiveRoomIconChangeEvent;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.util.ImageUrlUtil;

import de.greenrobot.event.EventBus;

public class GuideTipHelper {
    private Handler handler;
    private Activity activity;
    private View rootView;
    private TextView tipText;
    private ImageView tipIcon;
    private View notifyLayout;

    private boolean pendingShow;
    private int middleLayoutState = 0;
    private boolean bottomBarVisible = true;

    private int showSeconds;

    public GuideTipHelper(Activity activity, View rootView) {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        EventBus.getDefault().register(this);
        this.activity = activity;
        this.rootView = rootView;
        // The handler runs on the activity's main looper, so the tasks run on the UI thread and
        // may touch views.
        handler = new Handler(this.activity.getMainLooper());
        bindViews(rootView);
    }

    private void bindViews(View rootView) {
        notifyLayout = rootView.findViewById(R.id.fx_ll_notify);
        tipText = (TextView) rootView.findViewById(R.id.fx_tv_tip);
        tipIcon = (ImageView) rootView.findViewById(R.id.fx_img_tip2);
    }

    private void showNotify() {
        // Binds the views again from rootView if the layout was not found earlier.
        if (notifyLayout == null) {
            bindViews(rootView);
        }
        notifyLayout.setVisibility(View.VISIBLE);
    }

    private void hideNotify() {
        if (notifyLayout != null) {
            notifyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * One task instance is reused for every guide. setMessage and setGuide overwrite it before
     * each post, so a later refresh also changes what an already scheduled run shows.
     */
    private GuideTipTask guideTask = new GuideTipTask();

    private Runnable hideTask = new Runnable() {
        {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void run() {
            hideNotify();
            // Posts a RECOVER event with an empty message, undoing the CHANGE event posted when
            // the tip appeared.
            EventBus.getDefault().post(new LiveRoomIconChangeEvent("", LiveRoomIconChangeEvent.IconEventStatus.RECOVER));
        }
    };

    class GuideTipTask implements Runnable {
        private String message = "";
        private LiveRoomGameEntity guide;

        GuideTipTask() {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void run() {
            // Both conditions must hold. Otherwise the run is deferred through pendingShow and the
            // guide is not yet marked as shown.
            if (middleLayoutState == 0 && bottomBarVisible) {
                showNotify();
                handler.postDelayed(hideTask, 5000);
                EventBus.getDefault().post(new LiveRoomIconChangeEvent(message, LiveRoomIconChangeEvent.IconEventStatus.CHANGE));
                // Marking the guide true makes the next showNextGuide skip it.
                LiveRoomGameManager.getInstance().getShownGuides().put(guide, true);
            } else {
                pendingShow = true;
            }
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setGuide(LiveRoomGameEntity guide) {
            this.guide = guide;
        }
    }

    public void refresh() {
        showNextGuide();
    }

    private void showNextGuide() {
        // The map keeps game order, so the first unshown guide in that order wins, and the loop
        // stops after scheduling one. Example: a showTime of 3 gives a 3000 ms delay.
        for (LiveRoomGameEntity g : LiveRoomGameManager.getInstance().getShownGuides().keySet()) {
            if (!LiveRoomGameManager.getInstance().getShownGuides().get(g)) {
                showSeconds = g.showTime;
                tipText.setText(g.guideLetters);
                // Without a stars icon the text keeps 10 dp on both sides; with one, the right
                // padding grows to 32 dp to leave room for the icon.
                if (TextUtils.isEmpty(g.starsIcon)) {
                    tipText.setPadding(DensityUtil.dpToPx(activity, 10.0f), 0, DensityUtil.dpToPx(activity, 10.0f), 0);
                } else {
                    ImageLoadController.getInstance().loadImage(ImageUrlUtil.getFullUrl(g.starsIcon), tipIcon);
                    tipText.setPadding(DensityUtil.dpToPx(activity, 10.0f), 0, DensityUtil.dpToPx(activity, 32.0f), 0);
                }
                guideTask.setMessage(ImageUrlUtil.getFullUrl(g.guideIcon));
                guideTask.setGuide(g);
                handler.postDelayed(guideTask, showSeconds * 1000);
                break;
            }
        }
    }

    public void onEventMainThread(MiddleLayoutEvent event) {
        // Only command 1 carries the layout state, and its param is unboxed as an Integer.
        if (event.cmd == 1) {
            middleLayoutState = (Integer) event.param;
            if (middleLayoutState == 0) {
                if (pendingShow && bottomBarVisible) {
                    pendingShow = false;
                    handler.post(guideTask);
                }
            }
        }
    }

    public void onEventMainThread(InputBottomBarEvent event) {
        // A visibility of 0 counts as visible.
        bottomBarVisible = event.visibility == 0;
        if (middleLayoutState == 0 && bottomBarVisible) {
            if (pendingShow) {
                pendingShow = false;
                handler.post(guideTask);
            }
        }
    }

    public void release() {
        EventBus.getDefault().unregister(this);
        if (handler != null) {
            // Removes every scheduled guide and hide run posted to this handler.
            handler.removeCallbacksAndMessages(null);
        }
    }

}
