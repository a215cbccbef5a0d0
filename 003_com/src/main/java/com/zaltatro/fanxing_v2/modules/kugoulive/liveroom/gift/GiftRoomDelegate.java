/*
 * Connects the gift panel fragment to the live room. The panel closes when the user touches a
 * given outside view or presses back, or when message 1005 arrives, and it opens on message 1014.
 * attach must run before any method that uses the fragment: it stores the fragment, binds the
 * presenter to the fragment's view and wires the recharge button. Full-screen state is passed
 * straight to the fragment.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.liveroom.gift;

import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.statistics.StatisticsUtil;
import com.zaltatro.fanxing_v2.common.base.BasePresenter;
import com.zaltatro.fanxing_v2.common.base.FxBaseActivity;

/**
 * 酷狗直播礼物处理Delegate
 */
public class GiftRoomDelegate extends BasePresenter {
	private String tag = "KugouLiveRoomGiftDelegate";
	private KugouLiveRoomGiftFragment fragment;
	private boolean fullScreen = false;
	private View closeInputView = null;
	
	public GiftRoomDelegate(FxBaseActivity activity) {
		super(activity);
		System.out.println(Hack.class);
	}

	@Override
	public void attachView(View view) {
		super.attachView(view);
	}
	
	/**
	 * The fragment's view becomes this presenter's view before bindRechargeButton looks up the
	 * button, so the fragment must already have created its view.
	 */
	public void attach(KugouLiveRoomGiftFragment fragment,View closeInputView){
		this.fragment = fragment;
		this.closeInputView = closeInputView;
		super.attachView(this.fragment.getView());
		this.closeInputView.setOnTouchListener(new View.OnTouchListener(){
			{
				System.out.println(Hack.class);
			}

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if(GiftRoomDelegate.this.fragment.isRootShown()){
					hideGiftPanel();
				}
				// Returning false leaves the touch unconsumed, so closeInputView still handles it
				// after the panel is hidden.
				return false;
			}
			
		});
		bindRechargeButton();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	
	
	private void bindRechargeButton(){
		findView(R.id.fx_kugoulive_gift_rechange_horizontal).setOnClickListener(new View.OnClickListener(){
					{
						System.out.println(Hack.class);
					}

					@Override
					public void onClick(View v) {
						fragment.openRecharge();
						// Records a statistics event for the recharge click after opening
						// recharge.
						StatisticsUtil.onEvent(activity, "fx_kglive_click_liveroom_rechargebtn", "1");
					}
			
		});
	}

	public void setFullScreen(boolean fullScreen) {
		this.fullScreen = fullScreen;
		fragment.setFullScreen(fullScreen);
	}

	/**
	 * Only asks the fragment to show its panel, the same action as message 1014.
	 */
	public void refreshGiftList(){
		fragment.showPanel();
	}
	
	public void hideGiftPanel(){
		fragment.hidePanel(null);
	}

	@Override
	public void handleMessage(BasePresenter sender, Message msg) {
		super.handleMessage(sender, msg);
		if (msg != null) {
			switch (msg.what) {
			case 1014:
				fragment.showPanel();
				break;
			case 1005:
				// Hides only when the panel root is shown, like the touch and back-key paths.
				if(fragment.isRootShown()){
					hideGiftPanel();
				}
				break;

			default:
				break;
			}
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumer = false;
		// The null check covers back presses that arrive before attach has stored the fragment.
		if (keyCode == KeyEvent.KEYCODE_BACK && fragment != null) {
			if(fragment.isRootShown()){
				consumer = true;
				hideGiftPanel();
			}
		}
		// Back is consumed only when it closed the panel; otherwise the base presenter decides.
		return (consumer ? consumer : super.onKeyDown(keyCode, event));
	}
}
