/*
 * Connects a live-room presenter to its KugouLiveRoomInputFragment and routes outside input into
 * that fragment. bindFragment must run after the fragment's view exists. It points the presenter's
 * root view at that layout, wires the star send button and makes touches on a given view dismiss
 * the emoticon panel and keyboard. Back-key presses, presenter message 1005 and dismissInput all
 * collapse the fragment's input mode. A star-button click goes out as presenter message 1015.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.liveroom.input;

import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing_v2.common.base.BasePresenter;
import com.zaltatro.fanxing_v2.common.base.FxBaseActivity;

public class KugouLiveRoomInputDelegate extends BasePresenter implements View.OnClickListener{
	private String tag = "KugouLiveInputDelegate";
	private KugouLiveRoomInputFragment inputFragment;
	private View starSendButton;
	private View touchView = null;
	public KugouLiveRoomInputDelegate(FxBaseActivity activity) {
		super(activity);
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	@Override
	public void setRootView(View v) {
		super.setRootView(v);
	}
	
	/**
	 * The root view is set before findView so the star button lookup searches the fragment's
	 * layout; touchView must be non-null.
	 */
	public void bindFragment(KugouLiveRoomInputFragment inputFragment, View touchView) {
		this.inputFragment = inputFragment;
		this.touchView = touchView;
		super.setRootView(inputFragment.getView());
		this.touchView.setOnTouchListener( new View.OnTouchListener() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dismissInput();
				// Returning false leaves the touch unconsumed, so the touched view still handles
				// it after the input is dismissed.
				return false;
			}
		});
		starSendButton = findView( R.id.liveroom_star_sendbtn );
		bindStarButton();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	
	private void bindStarButton() {
		starSendButton.setOnClickListener(this);
	}
	public void onClick(View v) {
		int viewId = v.getId();
		if( viewId == R.id.liveroom_star_sendbtn ) {
			sendEmptyMessage( 1015 );
		}
	}
	
	/**
	 * state is a View visibility constant; before a root view is set the call does nothing.
	 */
	public void setEmoticonVisibility( int state) {
		if( rootView != null ) {
			rootView.setVisibility(state); 
		}
	}

	@Override
	public void onMessage(BasePresenter senderPresenter, Message msg) {
		super.onMessage(senderPresenter, msg);
		
		if( msg != null ) {
			int what = msg.what;
			switch (what) {
			case 1005:
				// 让表情窗口消失
				this.dismissInput();
				break;
			}
		}
	}

	@Override
	public boolean onKeyEvent(int keyCode, KeyEvent event) {
		//监听返回键，如显示表情、键盘时
		if( keyCode == KeyEvent.KEYCODE_BACK && inputFragment !=null && 
				inputFragment.isEmoticonShown()) {
			// Back is consumed only while the fragment reports input mode; otherwise the base
			// presenter decides.
			inputFragment.requestHideEmoticon();
			inputFragment.updateEmoticonMode(false);
			return true;
		}
		return super.onKeyEvent(keyCode, event);
	}
	
	/**
	 * The keyboard is hidden even when no fragment has been bound yet.
	 */
	public void dismissInput () {
		if( inputFragment != null ) {
			inputFragment.requestHideEmoticon();
			inputFragment.updateEmoticonMode( false );
		}
		DensityUtil.hideKeyboard(super.activity);
	}
	public void setEmoticonMode( boolean on ) {
		// Mode changes are ignored while the emoticon layout is visible, so an open panel keeps
		// its current button set.
		if( inputFragment != null && !inputFragment.isEmoticonLayoutShown() ) {
			inputFragment.updateEmoticonMode( on );
		}
	}
	
	
	
}
