/*
 * Base fragment for a concert room gift panel. A subclass builds the ConcertPanelStack from the
 * view in createGiftPanel, and this class feeds that panel events, the full-screen manager and
 * back presses. The background handler stores the loaded gift list and the saved selection of
 * guest, gift, count and name. The main-thread handler pops, resets or dismisses panels, but only
 * while the view is visible.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.concertroom.fragment;

import android.os.Bundle;
import android.view.View;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing_v2.common.base.videoview.core.FullScreenAware;
import com.zaltatro.fanxing_v2.common.base.videoview.core.FullScreenManager;
import com.zaltatro.fanxing_v2.modules.kugoulive.concertroom.middle.ConcertPanelStack;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.entity.GiftEntity;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.KugouLiveEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.LoadGiftSuccessEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.RemoveGiftTabEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.RemoveGiftTabExceptRootTabEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.SaveGiftStateEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.fragment.BaseRoomFragment;

import java.util.ArrayList;

public abstract class CTBaseGiftFragment extends BaseRoomFragment implements FullScreenAware {

    /**
     * Held so that a manager set before the panel exists is applied in onViewCreated; after that,
     * setFullScreenManager forwards it directly, so the order of the two calls does not matter.
     */
    protected FullScreenManager fullScreenManager;
    protected ConcertPanelStack giftPanel;
    /**
     * Volatile fields let a value written on one thread be seen by reads on another; giftList
     * stays null until a code 10 event brings a non-null list.
     */
    protected volatile ArrayList<GiftEntity> giftList;

    /**
     * The defaults mean no guest or gift is selected and the count is one; a code 34 bundle
     * overwrites only the keys it contains.
     */
    protected volatile long selectedGuestId = -1;
    protected volatile long selectedGiftId = -1;
    protected volatile long giftCount = 1;
    protected volatile String guestName = "";

    public CTBaseGiftFragment() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.giftPanel = createGiftPanel(view);
        if (fullScreenManager != null) {
            giftPanel.setFullScreenManager(fullScreenManager);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Relies on onViewCreated having run, since that is the only place giftPanel is assigned.
        giftPanel.release();
    }

    /**
     * The casts rely on code 10 arriving as a LoadGiftSuccessEvent and code 34 as a
     * SaveGiftStateEvent; any other class sent with those codes throws ClassCastException.
     */
    public void onEventBackgroundThread(KugouLiveEvent event) {
        switch (event.getCmd()) {
            case 10:
                // A null list is ignored, so the previously stored list is kept.
                if (((LoadGiftSuccessEvent) event).getGiftList() != null)
                    giftList = ((LoadGiftSuccessEvent) event).getGiftList();
                break;

            case 34:
                // The bundle must be non-null, and each key is applied on its own: a bundle
                // holding only gift_num = 5 sets giftCount to 5 and leaves the guest, gift and
                // name unchanged.
                Bundle bundle = ((SaveGiftStateEvent) event).getBundle();

                if (bundle.containsKey("selected_guestid"))
                    selectedGuestId = bundle.getLong("selected_guestid");

                if (bundle.containsKey("selected_giftid"))
                    selectedGiftId = bundle.getLong("selected_giftid");

                if (bundle.containsKey("guest_name"))
                    guestName = bundle.getString("guest_name");

                if (bundle.containsKey("gift_num"))
                    giftCount = bundle.getLong("gift_num");
                break;
        }
    }

    public void onEventMainThread(KugouLiveEvent event) {
        // getView() must be non-null here, so the view must already exist; events that arrive
        // while it is not visible are dropped.
        if (getView().getVisibility() == View.VISIBLE) {
            switch (event.getCmd()) {
                case 12:
                    // Tab id 0 pops only the top panel; any other id, e.g. 3, pops back to panel
                    // 3, passing the animation flag and bundle through.
                    if (((RemoveGiftTabEvent) event).getTabId() == 0)
                        giftPanel.popTopPanel(((RemoveGiftTabEvent) event).isNeedAnim(), ((RemoveGiftTabEvent) event).getBundle());
                    else
                        giftPanel.popToPanel(((RemoveGiftTabEvent) event).getTabId(), ((RemoveGiftTabEvent) event).isNeedAnim(), ((RemoveGiftTabEvent) event).getBundle());
                    break;
                case 19:
                    giftPanel.showRootPanel(((RemoveGiftTabExceptRootTabEvent) event).isNeedAnim(), ((RemoveGiftTabExceptRootTabEvent) event).getBundle());
                    break;
                case 15:
                    giftPanel.dismissTopPanel(true);
                    break;
            }
        }
    }

    protected abstract ConcertPanelStack createGiftPanel(View view);

    @Override
    public boolean isBackHandled() {
        // The panel gets the back press first; the base fragment decides only when the panel does
        // not consume it.
        return giftPanel.handleBackPressed() ? true : super.isBackHandled();
    }

    public void setPanelVisible(boolean visible) {
        if (giftPanel != null) {
            giftPanel.dismissTopPanel(visible);
        }
        // The host's active panel is cleared even when no gift panel has been built.
        getLiveRoomHost().setActivePanel(null);
    }

    @Override
    public void setFullScreenManager(FullScreenManager manager) {
        fullScreenManager = manager;
        if (giftPanel != null) {
            giftPanel.setFullScreenManager(manager);
        }
    }
}
