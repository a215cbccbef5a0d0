/*
 * Looks up the four gift panel fragments (portrait and landscape, each in a personal and a common
 * variant) and routes calls to them. setRootView finds the fragments through the activity's
 * support FragmentManager, so it must run before setFullScreenManager, onFullScreenChanged or any
 * show call; until then the fields are null and every call is skipped. setFullScreenManager passes
 * the base class's manager on to each fragment that was found. On an orientation change,
 * onFullScreenChanged hides the panels of the orientation being left.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.concertroom.middle;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing_v2.common.base.FxBaseActivity;
import com.zaltatro.fanxing_v2.common.base.videoview.core.FullScreenManager;
import com.zaltatro.fanxing_v2.modules.kugoulive.concertroom.fragment.CTLandCommGiftFragment;
import com.zaltatro.fanxing_v2.modules.kugoulive.concertroom.fragment.CTLandPersonalGiftFragment;
import com.zaltatro.fanxing_v2.modules.kugoulive.concertroom.fragment.CTVerCommGiftFragment;
import com.zaltatro.fanxing_v2.modules.kugoulive.concertroom.fragment.CTVerPersonalGiftFragment;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.a.LiveEventController;

/**
 * 演唱会房间礼物面板的管理
 */
public class ConcertGiftPanels extends LiveEventController {

    /**
     * Each of the four fields stays null if its fragment id is absent from the layout, so every
     * method checks for null before use.
     */
    private CTVerPersonalGiftFragment verticalPersonalGiftFragment;
    private CTLandPersonalGiftFragment landPersonalGiftFragment;
    private CTVerCommGiftFragment verticalCommGiftFragment;
    private CTLandCommGiftFragment landCommGiftFragment;

    public ConcertGiftPanels(FxBaseActivity activity) {
        super(activity);
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void setRootView(View view) {
        super.setRootView(view);
        // The fragments are resolved by id from the activity's fragment manager, not from the
        // passed view, so they must already be attached when this runs.
        FragmentManager manager = activity.getSupportFragmentManager();
        verticalPersonalGiftFragment = (CTVerPersonalGiftFragment) manager.findFragmentById(R.id.vertical_personal_gift_fragment);
        landPersonalGiftFragment = (CTLandPersonalGiftFragment) manager.findFragmentById(R.id.land_person_gift_fragment);

        verticalCommGiftFragment = (CTVerCommGiftFragment) manager.findFragmentById(R.id.vertical_comm_gift_fragment);
        landCommGiftFragment = (CTLandCommGiftFragment) manager.findFragmentById(R.id.land_comm_gift_fragment);
    }

    @Override
    public void setFullScreenManager(FullScreenManager fullScreenManager) {
        // The super call stores the manager, and each fragment then receives
        // this.fullScreenManager, the value the base class now holds.
        super.setFullScreenManager(fullScreenManager);
        if (verticalPersonalGiftFragment != null) {
            verticalPersonalGiftFragment.setFullScreenManager(this.fullScreenManager);
        }

        if (landPersonalGiftFragment != null) {
            landPersonalGiftFragment.setFullScreenManager(this.fullScreenManager);
        }

        if (verticalCommGiftFragment != null) {
            verticalCommGiftFragment.setFullScreenManager(this.fullScreenManager);
        }

        if (landCommGiftFragment != null) {
            landCommGiftFragment.setFullScreenManager(this.fullScreenManager);
        }
    }

    /**
     * Only asks the landscape panels to turn invisible; neither fragment is removed.
     */
    public void hideLandGifts() {
        if (landCommGiftFragment != null) {
            landCommGiftFragment.setPanelVisible(false);
        }
        if (landPersonalGiftFragment != null) {
            landPersonalGiftFragment.setPanelVisible(false);
        }
    }

    public void hideVerticalGifts() {
        if (verticalCommGiftFragment != null) {
            verticalCommGiftFragment.setPanelVisible(false);
        }
        if (verticalPersonalGiftFragment != null) {
            verticalPersonalGiftFragment.setPanelVisible(false);
        }
    }

    /**
     * Entering landscape hides the portrait panels and leaving it hides the landscape ones, so
     * panels opened in one orientation don't stay on screen in the other.
     */
    @Override
    public void onFullScreenChanged(boolean isLand) {
        super.onFullScreenChanged(isLand);
        if (isLand) {
            hideVerticalGifts();
        } else {
            hideLandGifts();
        }
    }

    /**
     * The four show methods forward the show flag and the Bundle unchanged to one fragment's
     * showGiftPanel, and do nothing if that fragment was not found.
     */
    public void showVerticalPersonalGift(boolean show, Bundle data) {
        if (verticalPersonalGiftFragment != null) {
            verticalPersonalGiftFragment.showGiftPanel(show, data);
        }
    }

    public void showVerticalCommGift(boolean show, Bundle data) {
        if (verticalCommGiftFragment != null) {
            verticalCommGiftFragment.showGiftPanel(show, data);
        }
    }

    public void showLandCommGift(boolean show, Bundle data) {
        if (landCommGiftFragment != null) {
            landCommGiftFragment.showGiftPanel(show, data);
        }
    }


    public void showLandPersonalGift(boolean show, Bundle data) {
        if (landPersonalGiftFragment != null) {
            landPersonalGiftFragment.showGiftPanel(show, data);
        }
    }
}
