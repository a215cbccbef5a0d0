/*
 * Hosts a vertical gift panel that drives a TabPanel of type 1. Tab-switch commands reach the
 * panel only while this fragment is visible. showGiftPanel marks the gift host not busy and
 * registers this fragment as its current one. It then passes the inherited gift list, selected
 * gift id and gift count in the bundle, and reopens the last tab or falls back to tab 1.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.fanxing.ResourceIds;
import com.zaltatro.fanxing_v2.common.base.FxBaseActivity;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.delegate.TabPanel;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.AddGiftTabEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.KugouLiveEvent;
import com.zaltatro.fanxing.R;

public class CRVerPersonalGiftFragment extends CRBaseGiftFragment {
	
	
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fx_kugoulive_chatroom_vertical_comm_gift_fragment, container, false);
		
	} 
    
    @Override
    protected TabPanel createTabPanel(View rootView){
		TabPanel tabPanel = new TabPanel((FxBaseActivity)mActivity, 1);
        tabPanel.setRootView(rootView);
        return tabPanel;
    }
	
	@Override
	public void onEventMainThread(KugouLiveEvent event){
		super.onEventMainThread(event);
		// A command is ignored while this fragment is not visible, so a hidden gift panel never
		// changes tabs in the background.
		if(this.getView().getVisibility() == View.VISIBLE){
			switch (event.getCmd()) {
			case 11:
				// The cast relies on command 11 always being sent as an AddGiftTabEvent.
				AddGiftTabEvent addEvent = (AddGiftTabEvent) event;
				tabPanel.switchTab(addEvent.getTabId(), addEvent.isNeedAnim(), addEvent.getBundle());
				break;
			}
		}
	}
	
	public void showGiftPanel(boolean needAnim, Bundle args){
		View view = getView();
		if(view != null){
			getGiftHost().setBusy(false);
			getGiftHost().setCurrentFragment(this);
			// Without a gift list, args is passed on unchanged and may still be null.
			if(this.giftList != null){
				if(args == null)
					args = new Bundle();
				args.putParcelableArrayList("gift_list", giftList);
				args.putLong("selected_giftid", selectedGiftId);
				args.putLong("gift_num", giftNum);
				
			}
			// If the panel cannot return to a previously shown tab, tab 1 is opened with the
			// caller's animation flag.
			if(!tabPanel.switchToLastTab(true, args)){
				tabPanel.switchTab(1, needAnim, args);
			}

		}
	}
}
