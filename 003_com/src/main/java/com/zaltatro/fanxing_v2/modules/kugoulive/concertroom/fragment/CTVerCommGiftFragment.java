/*
 * Shows the portrait gift panel for a talk show with guests. It inflates the shared gift layout
 * and builds a ConcertPanelStack with the argument 3. A guest list arrives through command 18 on
 * the background-thread handler and is kept in a field. showGiftPanel later packs that list into
 * the panel's Bundle along with the inherited selected gift, selected guest, count and guest name.
 * Add-tab events (command 11) and showGiftPanel both open the bottom panel rather than a side
 * panel.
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

/**
 * 竖屏送礼
 * 
 */
public class CTVerCommGiftFragment extends CTBaseGiftFragment {
	/**
	 * Written only by the command-18 handler and read by showGiftPanel. It keeps the previous list
	 * when an event carries null, and stays null until the first non-null list arrives.
	 */
	private ArrayList<GiftGuestEntity> talkShowGuestList;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fx_kugoulive_chatroom_gift_fragment, container, false);
	}

	@Override
	protected ConcertPanelStack createGiftPanel(View contentView) {
		ConcertPanelStack panelStack = new ConcertPanelStack((FxBaseActivity) mActivity, 3);
		panelStack.initView(contentView);
		return panelStack;
	}
	
	@Override
	public void onEventMainThread(KugouLiveEvent event) {
        super.onEventMainThread(event);
        // Command 11 is handled only while the view is visible, after the base handler has run.
        if(this.getView().getVisibility() == View.VISIBLE){
            switch (event.getCmd()) {
                
                case 11: // 添加礼物tab
                    AddGiftTabEvent addGiftTabEvent = (AddGiftTabEvent) event;
                    // Portrait layouts open the requested tab in the bottom panel, using the tab
                    // id, animation flag and bundle carried by the event.
                    giftPanel.showBottomPanel
                        (addGiftTabEvent.getTabId(), addGiftTabEvent.isNeedAnim(), addGiftTabEvent.getBundle());
                    break;
                default:
                	
                    break;
            }
        }
    }
    
    @Override
	public void onEventBackgroundThread(KugouLiveEvent event) {
        super.onEventBackgroundThread(event);
        // Command 18 is cast to LoadTalkShowGuestSuccessEvent. Every other command is left to the
        // base handler.
        switch (event.getCmd()) {
	        case 18 : // 嘉宾列表加载成功
		    	LoadTalkShowGuestSuccessEvent loadTalkShowGuestSuccessEvent = (LoadTalkShowGuestSuccessEvent) event;
		        if (loadTalkShowGuestSuccessEvent.getTalkShowGuestList() != null) {
		        	talkShowGuestList = loadTalkShowGuestSuccessEvent.getTalkShowGuestList();
		    	}
		    	break;
        }
    }

	public void showGiftPanel(boolean isAnim, Bundle arguments) {
		if (getView() == null) {
			return;
		}
		getLiveRoomHost().setInputPanelShown(false);
		getLiveRoomHost().setCurrentGiftFragment(this);
		// Only when giftList is loaded are extras added, including the cached guest list, which
		// may still be null if command 18 has not arrived yet.
		if(giftList != null){
			if(arguments == null){
				arguments = new Bundle();
			}
			arguments.putParcelableArrayList("gift_list", giftList);
			arguments.putParcelableArrayList("talk_gift_guest_list", talkShowGuestList);
			arguments.putLong("selected_giftid", selectedGiftId);
			arguments.putLong("selected_guestid", selectedGuestId);
			arguments.putLong("gift_num", giftCount);
			arguments.putString("guest_name", guestName);
		}
		// If the panel cannot restore its root panel, it falls back to the bottom panel on tab 3.
		if(!giftPanel.restoreRootPanel(true,arguments)){
			//默认打开tab, 下次打开默认显示上次选择的item
	        giftPanel.showBottomPanel(3, isAnim, arguments);
		}
	}

	/**
	 * Only delegates to the base class; there is no extra handling here.
	 */
	@Override
	protected void onReceiveUserInfoChanged() {
		super.onReceiveUserInfoChanged();
	}

}
