/*
 * Holds the four gift fragments (vertical and landscape, personal and common) and passes show,
 * hide and full-screen calls on to them. setRootView looks each fragment up by id in the
 * activity's support FragmentManager. Until it has run, all four fields are null and every other
 * method here skips the fragment calls. When full-screen mode changes, the panels of the
 * orientation being left are hidden.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.delegate;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing_v2.common.base.FxBaseActivity;
import com.zaltatro.fanxing_v2.common.base.videoview.core.FullScreenManager;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.fragment.CRLandCommGiftFragment;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.fragment.CRLandPersonalGiftFragment;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.fragment.CRVerCommGiftFragment;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.fragment.CRVerPersonalGiftFragment;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.a.LiveEventController;

public class ChatRoomGiftFragmentManager extends LiveEventController {
    /**
     * Any of these stays null when findFragmentById finds no fragment under its id. The matching
     * show, hide and setFullScreenManager calls then do nothing for it.
     */
    private CRVerPersonalGiftFragment verPersonalGiftFragment;
    private CRLandPersonalGiftFragment landPersonalGiftFragment;
    private CRVerCommGiftFragment verCommGiftFragment;
    private CRLandCommGiftFragment landCommGiftFragment;

    public ChatRoomGiftFragmentManager(FxBaseActivity activity) {
        super(activity);
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void setRootView(View rootView) {
        super.setRootView(rootView);
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        // Each cast expects the fragment type that belongs to its layout id. A different fragment
        // under that id fails here with ClassCastException.
        verPersonalGiftFragment = (CRVerPersonalGiftFragment) fragmentManager.findFragmentById(
                R.id.vertical_personal_gift_fragment);
        landPersonalGiftFragment = (CRLandPersonalGiftFragment) fragmentManager.findFragmentById
                (R.id.land_person_gift_fragment);
        verCommGiftFragment = (CRVerCommGiftFragment) fragmentManager.findFragmentById(R.id
                .vertical_comm_gift_fragment);
        landCommGiftFragment = (CRLandCommGiftFragment) fragmentManager.findFragmentById(R.id
                .land_comm_gift_fragment);
    }

    @Override
    public void setFullScreenManager(FullScreenManager fullScreenManager) {
        // The fragments receive the base controller's fullScreenManager field, read after
        // super.setFullScreenManager has run, rather than the parameter itself. Fragments not
        // found in setRootView are skipped.
        super.setFullScreenManager(fullScreenManager);
        if (verPersonalGiftFragment != null) {
            verPersonalGiftFragment.setFullScreenManager(this.fullScreenManager);
        }
        if (landPersonalGiftFragment != null) {
            landPersonalGiftFragment.setFullScreenManager(this.fullScreenManager);
        }
        if (verCommGiftFragment != null) {
            verCommGiftFragment.setFullScreenManager(this.fullScreenManager);
        }
        if (landCommGiftFragment != null) {
            landCommGiftFragment.setFullScreenManager(this.fullScreenManager);
        }
    }

    /**
     * The animation flag and bundle are passed to the fragment unchanged. The other three show
     * methods below follow the same pattern for their own fragment.
     */
    public void showVerPersonalGift(boolean animation, Bundle bundle) {
        if (verPersonalGiftFragment != null) {
            verPersonalGiftFragment.showGift(animation, bundle);
        }
    }

    public void showVerCommGift(boolean animation, Bundle bundle) {
        if (verCommGiftFragment != null) {
            verCommGiftFragment.showGift(animation, bundle);
        }
    }

    public void showLandCommGift(boolean animation, Bundle bundle) {
        if (landCommGiftFragment != null) {
            landCommGiftFragment.showGift(animation, bundle);
        }
    }

    public void showLandPersonalGift(boolean animation, Bundle bundle) {
        if (landPersonalGiftFragment != null) {
            landPersonalGiftFragment.showGift(animation, bundle);
        }
    }

    /**
     * Only the panel flag is cleared on both landscape fragments; their full-screen manager and
     * contents are left as they are.
     */
    public void hideLandGifts() {
        if (landCommGiftFragment != null) {
            landCommGiftFragment.setPanelShown(false);
        }
        if (landPersonalGiftFragment != null) {
            landPersonalGiftFragment.setPanelShown(false);
        }
    }

    public void hideVerGifts() {
        if (verCommGiftFragment != null) {
            verCommGiftFragment.setPanelShown(false);
        }
        if (verPersonalGiftFragment != null) {
            verPersonalGiftFragment.setPanelShown(false);
        }
    }

    @Override
    public void onFullScreenChanged(boolean isLandScape) {
        // The base handling runs first. Example: turning to landscape (true) hides both vertical
        // panels, and returning to portrait (false) hides both landscape ones.
        super.onFullScreenChanged(isLandScape);
        if (isLandScape) {
            hideVerGifts();
        } else {
            hideLandGifts();
        }
    }
}
