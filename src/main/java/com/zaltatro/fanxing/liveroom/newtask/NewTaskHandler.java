/*
 * Carries out the new-task view's actions in the live room. Tab selection, gift sending and the
 * song dialog go to LiveRoomActivity, and recharge goes to RechargeDialogs. A claimed award is
 * shown as a brief tip: onAwardReceived inflates the tip's ViewStub on first use, fills in the
 * award picture and text, and posts a Runnable on the given Handler that hides it after 2000 ms.
 */
package com.zaltatro.fanxing.liveroom.newtask;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.liveroom.activity.LiveRoomActivity;
import com.zaltatro.fanxing.liveroom.helper.LiveRoomMiddleLayoutHelper;
import com.zaltatro.fanxing.liveroom.helper.RequestQueueHolder;
import com.zaltatro.fanxing.mall.dialog.RechargeDialogs;
import com.zaltatro.fanxing.util.ImageUrlUtil;

public class NewTaskHandler implements NewTaskViewListener {
    private Activity activity;
    private LiveRoomActivity liveRoomActivity;
    private Handler handler;

    public NewTaskHandler(Activity activity, LiveRoomActivity liveRoomActivity, Handler handler) {
        this.activity = activity;
        this.liveRoomActivity = liveRoomActivity;
        this.handler = handler;
    }

    @Override
    public void onClickSelect(int tab) {
        // The helper may be null, and then the tab click does nothing.
        LiveRoomMiddleLayoutHelper helper = liveRoomActivity.getMiddleHelper();
        if (helper != null) {
            helper.selectTabIndex(tab);
            helper.refreshAudienceData();
        }
    }

    public void onShow() {
    }

    public void onHide() {

    }

    @Override
    public void onClickGift() {
        liveRoomActivity.sendGiftToStar(-1);
    }

    @Override
    public void onClickRecharge() {
        RechargeDialogs.startRechargeActivity(activity);
    }

    @Override
    public void onClickSing() {
        liveRoomActivity.showSongDialog();
    }

    @Override
    public void onAwardReceived(NewTaskAwardsModel model) {
        if (model != null) {
            // After the first inflation the stub is replaced in the view tree, so this lookup
            // returns null and the step is skipped; the tip is then found by its own layout id.
            ViewStub awardsStub = (ViewStub)activity.findViewById(R.id.awards_success_tis_viewstub);
            if (awardsStub != null) {
                awardsStub.setVisibility(View.VISIBLE);
            }
            View awardsSuccessTisLayout = activity.findViewById(R.id.awards_success_tis_layout);
            awardsSuccessTisLayout.setVisibility(View.VISIBLE);
            final View layout = awardsSuccessTisLayout;
            NetworkImageView awardPic = (NetworkImageView)layout.findViewById(R.id.award_pic);
            TextView tv2 = (TextView)layout.findViewById(R.id.tv2);
            ImageLoader iml2 = RequestQueueHolder.getQueue();
            awardPic.setImageUrl(ImageUrlUtil.formatUrl(model.getAwardPic()), iml2);
            // The text is the award name followed directly by the number, for example name "Star"
            // and number "5" give "Star5" before the suffix.
            tv2.setText(model.getAwardName() + "" + model.getAwardNum() + "，快去送礼物吧！");
            // Each call posts its own hide, so when a second award arrives within 2 seconds, the
            // first call's Runnable hides the tip at its own 2-second mark.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    layout.setVisibility(View.GONE);
                }
            }, 2000);
        }
    }

}
