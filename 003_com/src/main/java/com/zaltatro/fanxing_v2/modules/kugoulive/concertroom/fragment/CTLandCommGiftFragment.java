/*
 * Gift panel fragment that keeps a cached talk-show guest list and opens a ConcertPanelStack with
 * the current gift state packed into a Bundle. Guest lists arrive through a background-thread
 * event and are stored. Tab requests arriving on the main thread go straight to the panel, but
 * only while the view is visible. showGiftTab first hides the host's controls and makes this
 * fragment the active panel. It then restores the last tab, or falls back to tab 6.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.concertroom.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing_v2.common.base.FxBaseActivity;
import com.zaltatro.fanxing_v2.modules.kugoulive.concertroom.middle.ConcertPanelStack;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.entity.GiftGuestEntity;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.AddGiftTabEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.KugouLiveEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.LoadTalkShowGuestSuccessEvent;

import java.util.ArrayList;

public class CTLandCommGiftFragment extends CTBaseGiftFragment {
    /**
     * Last non-null guest list received from a cmd 18 event; it stays null until one arrives and
     * is put into the panel bundle as-is, null included.
     */
    private ArrayList<GiftGuestEntity> talkShowGuests;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fx_kugoulive_chatroom_gift_fragment, container, false);
    }

    @Override
    protected ConcertPanelStack createGiftPanel(View container) {
        // The stack is built with the value 6, the same tab id that showGiftTab falls back to when
        // no last tab can be restored.
        ConcertPanelStack stack = new ConcertPanelStack((FxBaseActivity) mActivity, 6);
        stack.bindView(container);
        return stack;
    }

    @Override
    public void onEventBackgroundThread(KugouLiveEvent event) {
        super.onEventBackgroundThread(event);
        switch (event.getCmd()) {
            case 18:
                LoadTalkShowGuestSuccessEvent guestEvent = (LoadTalkShowGuestSuccessEvent) event;
                // A null list leaves the previously cached guests in place.
                if (guestEvent.getTalkShowGuestList() != null) {
                    this.talkShowGuests = guestEvent.getTalkShowGuestList();
                    break;
                }
                break;
        }
    }

    @Override
    public void onEventMainThread(KugouLiveEvent event) {
        super.onEventMainThread(event);
        // Tab requests are ignored while this fragment's view is hidden, so only a visible gift
        // panel reacts to cmd 11.
        if (getView().getVisibility() == View.VISIBLE) {
            switch (event.getCmd()) {
                case 11:
                    AddGiftTabEvent addGiftTabEvent = (AddGiftTabEvent) event;
                    this.giftPanel.showTab(addGiftTabEvent.getTabId(), addGiftTabEvent.isNeedAnim(), addGiftTabEvent.getBundle());
                    return;
                default:
                    return;
            }
        }
    }

    public void showGiftTab(boolean withAnim, Bundle tabIndexAndPosition) {
        // Without a view the call does nothing: no controls are hidden and the active panel is not
        // changed.
        if (getView() != null) {
            getLiveRoomHost().setControlsVisible(false);
            getLiveRoomHost().setActivePanel(this);

            // The gift state is bundled only once a gift list exists; with no gift list the
            // caller's bundle, which may be null, reaches the panel unchanged.
            if (this.giftList != null) {
                if (tabIndexAndPosition == null) {
                    tabIndexAndPosition = new Bundle();
                }
                tabIndexAndPosition.putParcelableArrayList("gift_list", this.giftList);
                tabIndexAndPosition.putParcelableArrayList("talk_gift_guest_list", this.talkShowGuests);
                tabIndexAndPosition.putLong("selected_giftid", this.selectedGiftId);
                tabIndexAndPosition.putLong("selected_guestid", this.selectedGuestId);
                tabIndexAndPosition.putLong("gift_num", this.giftCount);
                tabIndexAndPosition.putString("guest_name", this.guestName);
            }
            // Fall back to the normal gift tab when the last shown tab cannot be restored
            if (!this.giftPanel.showLastTab(withAnim, tabIndexAndPosition)) {
                this.giftPanel.showTab(6, withAnim, tabIndexAndPosition);
            }
        }
    }
}
