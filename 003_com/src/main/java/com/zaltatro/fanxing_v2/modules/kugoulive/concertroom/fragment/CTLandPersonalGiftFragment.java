/*
 * Shows the landscape one-to-one gift panel. It inflates the shared gift layout and builds a
 * ConcertPanelStack with the argument 1. The panel's side panel opens in two ways: from an add-tab
 * event (command 11) while the fragment is visible, or from showGiftPanel. showGiftPanel passes
 * the inherited gift list, selected gift id and gift count in a Bundle so the panel can reopen on
 * the last choice.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.concertroom.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing_v2.common.base.FxBaseActivity;
import com.zaltatro.fanxing_v2.modules.kugoulive.concertroom.middle.ConcertPanelStack;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.AddGiftTabEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.KugouLiveEvent;

/**
 * 横屏一对一
 * 
 */
public class CTLandPersonalGiftFragment extends CTBaseGiftFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fx_kugoulive_chatroom_gift_fragment, container, false);
	}

	@Override
	protected ConcertPanelStack createGiftPanel(View contentView) {
		// The activity is cast to FxBaseActivity, so this fragment must be hosted by one.
		ConcertPanelStack panelStack = new ConcertPanelStack((FxBaseActivity) mActivity, 1);
		panelStack.initView(contentView);
		return panelStack;
	}
	
	@Override
	public void onEventMainThread(KugouLiveEvent event) {
        super.onEventMainThread(event);
        // The base handler always runs first, but the tab is opened only while this fragment's
        // view is visible; a hidden fragment ignores command 11.
        if(this.getView().getVisibility() == View.VISIBLE){
            switch (event.getCmd()) {
                case 11: // 添加礼物tab
                    // The cast relies on command 11 always being posted as an AddGiftTabEvent.
                    AddGiftTabEvent addGiftTabEvent = (AddGiftTabEvent) event;
                    giftPanel.showSidePanel
                        (addGiftTabEvent.getTabId(), addGiftTabEvent.isNeedAnim(), addGiftTabEvent.getBundle());
                    break;
                default:
                	
                    break;
            }
        }
    }

	public void showGiftPanel(boolean isAnim, Bundle arguments) {
		if (getView() == null) {
			return;
		}
		// The input panel is hidden and this fragment is registered as the host's current gift
		// fragment before anything opens.
		getLiveRoomHost().setInputPanelShown(false);
		getLiveRoomHost().setCurrentGiftFragment(this);
		// Extras are written only once giftList is loaded; with a null list the arguments pass
		// through unchanged and may still be null.
		if(giftList != null){
			if(arguments == null){
				arguments = new Bundle();
			}
			arguments.putParcelableArrayList("gift_list", giftList);
			arguments.putLong("selected_giftid", selectedGiftId);
			arguments.putLong("gift_num", giftCount);
		}
		// restoreRootPanel is tried first, and only when it returns false does the side panel open
		// on tab 2 with the caller's animation flag.
		if(!giftPanel.restoreRootPanel(true,arguments)){
			//默认打开tab, 下次打开默认显示上次选择的item
	        giftPanel.showSidePanel(2, isAnim, arguments);
		}
	}

}
