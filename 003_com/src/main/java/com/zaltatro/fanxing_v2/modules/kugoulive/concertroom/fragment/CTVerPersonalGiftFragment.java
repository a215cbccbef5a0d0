/*
 * Shows the portrait one-to-one gift panel. It inflates the shared gift layout and builds a
 * ConcertPanelStack with the argument 1. Add-tab events (command 11) and showGiftPanel both open
 * the bottom panel. Unlike the landscape one-to-one fragment, showGiftPanel here passes only the
 * gift list and selected gift id, not the gift count.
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
 * 竖屏一对一
 * 
 */
public class CTVerPersonalGiftFragment extends CTBaseGiftFragment {
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fx_kugoulive_chatroom_gift_fragment, container, false);
	}
	
	@Override
	protected ConcertPanelStack createGiftPanel(View contentView) {
		ConcertPanelStack panelStack = new ConcertPanelStack((FxBaseActivity) mActivity, 1);
		panelStack.initView(contentView);
		return panelStack;
	}
	
	@Override
	public void onEventMainThread(KugouLiveEvent event) {
        super.onEventMainThread(event);
        // The add-tab command is acted on only while the view is visible; the base handler runs
        // regardless.
        if(this.getView().getVisibility() == View.VISIBLE){
            switch (event.getCmd()) {
                case 11: // 添加礼物tab
                    AddGiftTabEvent addGiftTabEvent = (AddGiftTabEvent) event;
                    // The cast assumes command 11 carries an AddGiftTabEvent, whose tab id,
                    // animation flag and bundle are handed to the bottom panel.
                    giftPanel.showBottomPanel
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
		// The input panel is hidden and this fragment is made the host's current gift fragment
		// before the panel opens.
		getLiveRoomHost().setInputPanelShown(false);
		getLiveRoomHost().setCurrentGiftFragment(this);
		// A null giftList leaves the arguments untouched, so no gift_list or selected_giftid
		// reaches the panel.
		if(giftList != null){
			if(arguments == null){
				arguments = new Bundle();
			}
			arguments.putParcelableArrayList("gift_list", giftList);
			arguments.putLong("selected_giftid", selectedGiftId);
		}
		// When the root panel cannot be restored, the bottom panel opens on tab 1.
		if(!giftPanel.restoreRootPanel(true,arguments)){
			//默认打开tab, 下次打开默认显示上次选择的item
	        giftPanel.showBottomPanel(1, isAnim, arguments);
		}
	}

}
