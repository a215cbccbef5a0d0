/*
 * Looks up the three gift-panel fragments already placed in the activity's layout, two portrait
 * and one landscape, and forwards show and hide requests to them. setRootView must run before any
 * show or hide call, because it fills the fragment fields. Until then, or when a fragment is not
 * in the current layout, each call does nothing.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.delegate;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing_v2.common.base.FxBaseActivity;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.fragment.CRLandCommGiftFragment;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.fragment.CRVerCommGiftFragment;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.fragment.CRVerPersonalGiftFragment;

public class GiftPanel extends EventBusController {

    /**
     * 竖屏个人礼物页面
     */
    private CRVerPersonalGiftFragment personalGiftFragment;
    /**
     * 竖屏普通礼物页面
     */
    private CRVerCommGiftFragment commGiftFragment;
    /**
     * 横屏礼物页面
     */
    private CRLandCommGiftFragment landGiftFragment;

    public GiftPanel(FxBaseActivity activity) {
        super(activity);
    }

    @Override
    public void setRootView(View view) {
        super.setRootView(view);

        // Fragments are found by container id in the activity's support FragmentManager. An id
        // that is not in the inflated layout yields null, and the cast lets null through, which is
        // why every show and hide call checks for null first.
        FragmentManager manager = activity.getSupportFragmentManager();
        //竖屏,个人礼物页
        personalGiftFragment = (CRVerPersonalGiftFragment) manager.findFragmentById(R.id.vertical_personal_gift_fragment);
        //竖屏,普通礼物页
        commGiftFragment = (CRVerCommGiftFragment) manager.findFragmentById(R.id.vertical_comm_gift_fragment);
        //横屏, 礼物页
        landGiftFragment = (CRLandCommGiftFragment) manager.findFragmentById(R.id.land_comm_gift_fragment);
    }

    public void showPersonalGift(boolean needAnim, Bundle bundle) {

        if (personalGiftFragment != null) {
            // needAnim and bundle are passed through unchanged; the fragment decides how to
            // animate and what to read from the bundle.
            personalGiftFragment.showGiftPanel(needAnim, bundle);
        }
    }

    public void showCommGift(boolean needAnim, Bundle bundle) {

        if (commGiftFragment != null) {
            commGiftFragment.showGiftPanel(needAnim, bundle);
        }
    }

    public void showLandGift(boolean needAnim, Bundle bundle) {
        if (landGiftFragment != null) {
            landGiftFragment.showGiftPanel(needAnim, bundle);
        }
    }

    public void hideLandGift() {
        if (landGiftFragment != null) {
            landGiftFragment.hideGiftPanel(false);
        }
    }

    /**
     * Hides only the two portrait panels, always without animation (false). The landscape panel is
     * hidden separately through hideLandGift.
     */
    public void hideGifts() {
        if (commGiftFragment != null) {
            commGiftFragment.hideGiftPanel(false);
        }

        if (personalGiftFragment != null) {
            personalGiftFragment.hideGiftPanel(false);
        }
    }
}
