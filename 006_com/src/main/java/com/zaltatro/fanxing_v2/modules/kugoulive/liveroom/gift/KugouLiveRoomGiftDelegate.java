/*
 * Connects a live-room gift fragment to the presenter's message and key handling. attach stores
 * the fragment and a touch target, makes the fragment's view the root view, and wires the recharge
 * button. Touching that target, message 1005 and the back key each close the gift panel when it is
 * shown; message 1014 reloads the gift list, and setFullScreen passes the mode on. Every method
 * that uses giftFragment needs attach to have run first, and only onKeyEvent checks it for null.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.liveroom.gift;

import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing_v2.common.base.BasePresenter;
import com.zaltatro.fanxing_v2.common.base.FxBaseActivity;

public class KugouLiveRoomGiftDelegate extends BasePresenter {

	private String tag;
	private KugouLiveRoomGiftFragment giftFragment;
	private boolean fullScreen;
	private View closeInputView;
	
	public KugouLiveRoomGiftDelegate(FxBaseActivity activity) {
		super(activity);
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		tag = "KugouLiveRoomGiftDelegate";
		fullScreen = false;
		closeInputView = null;
 	}
	
	@Override
	public void setRootView(View view) {
		super.setRootView(view);
	}
	
	public void attach(final KugouLiveRoomGiftFragment fragment, final View closeInputView) {
		
		giftFragment = fragment;
		this.closeInputView = closeInputView;
		
		// The root view is set before bindRechargeButton, which looks up the recharge button
		// through findView.
		super.setRootView(giftFragment.getView());
		this.closeInputView.setOnTouchListener(new View.OnTouchListener(){
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if(giftFragment.isGiftPanelShown()){
					closeGiftPanel();
				}
				
				// Returning false leaves the touch unconsumed, so the view's own touch handling
				// still runs after the panel closes.
				return false;
			}
			
		});
		bindRechargeButton();
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void bindRechargeButton() {
		findView(R.id.fx_kugoulive_gift_rechange_horizontal).setOnClickListener(new View.OnClickListener() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onClick(View v) {
				// Opens recharge through the fragment and reports the click with the value "1".
				giftFragment.showRecharge();
				UmsReporter.reportEvent(activity, "fx_kglive_click_liveroom_rechargebtn", "1");
			}
		});
	}

	public void setFullScreen(boolean isFullScreen) {
		fullScreen = isFullScreen;
		giftFragment.setFullScreen(isFullScreen);
	}
	
	public void refreshGifts() {
		giftFragment.refreshGiftList();
	}
	
	public void closeGiftPanel(){
			giftFragment.hideGiftPanel(null);
	}

	@Override
	public void onMessage(BasePresenter delegate, Message msg) {
		super.onMessage(delegate, msg);
		if (msg == null)
			return;
		switch (msg.what) {
			case 1005:{
				if(giftFragment.isGiftPanelShown()){
					closeGiftPanel();
				}
			}
			break;
			case 1014:{
				refreshGifts();
			}
			break;
        default:
            break;
		}
	}
	
	@Override
    public boolean onKeyEvent(int keyCode, KeyEvent event) {
		boolean res = true;
        if(keyCode == KeyEvent.KEYCODE_BACK
					&& giftFragment != null) {
			// Back closes an open gift panel and counts the key as handled; the presenter's
			// default back handling runs only when the panel is already closed.
			if(giftFragment.isGiftPanelShown()){
				closeGiftPanel();
			}else{
				res = super.onKeyEvent(keyCode, event);
			}
        } else {
		    res = super.onKeyEvent(keyCode, event);
        }
		return res;
		
	}
	
}
