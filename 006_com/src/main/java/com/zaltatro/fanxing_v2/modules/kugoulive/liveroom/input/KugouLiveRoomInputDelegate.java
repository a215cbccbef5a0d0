/*
 * Connects the live-room input fragment to the presenter message bus. attach() sets up the
 * fragment's view, the close view and the send button, so it must run before clicks or touches do
 * anything. Send clicks go out as message 1015. A touch on the close view, or incoming message
 * 1005, closes the emoticon panel and the soft keyboard. The back key closes an open emoticon
 * panel before base handling.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.liveroom.input;

import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.zaltatro.fanxing.ResourceIds;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing_v2.common.base.BasePresenter;
import com.zaltatro.fanxing_v2.common.base.FxBaseActivity;
import com.zaltatro.fanxing.R;

public class KugouLiveRoomInputDelegate extends BasePresenter implements View.OnClickListener {

	private KugouLiveRoomInputFragment inputFragment;
	private View sendButton;

	private String logTag = "KugouLiveInputDelegate";

	private View closeView = null;

	public KugouLiveRoomInputDelegate(FxBaseActivity activity) {
		super(activity);
	}

	@Override
	public void setRootView(View rootView) {
		super.setRootView(rootView);
	}

	public void attach(KugouLiveRoomInputFragment inputFragment, View closeInputView) {
		this.inputFragment = inputFragment;
		closeView = closeInputView;
		// findView on the following lines looks inside this root, so the fragment's view must
		// already exist when attach is called.
		super.setRootView(inputFragment.getView());
		closeView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				hideInput();
				// Returning false does not consume the touch, so the close view still handles it
				// normally after the input is hidden.
				return false;
			}
		});
		sendButton = findView(R.id.liveroom_star_sendbtn);
		bindSendButton();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void bindSendButton() {
		sendButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.liveroom_star_sendbtn) {
			sendEmptyMessage(1015);
		}
	}

	public void setBottomVisibility(int visibility) {
		// rootView is only set by attach or setRootView, so calls made before either are ignored.
		if (rootView != null) {
			rootView.setVisibility(visibility);
		}
	}

	@Override
	public void onMessage(BasePresenter sender, Message msg) {
		super.onMessage(sender, msg);
		if (msg != null) {
			switch (msg.what) {
			case 1005:
				hideInput();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public boolean onKeyEvent(int keyCode, KeyEvent event) {
		boolean handled;
		// Back is consumed only while the emoticon panel is shown; otherwise the base presenter
		// decides.
		if (keyCode == KeyEvent.KEYCODE_BACK && inputFragment != null && inputFragment.getEmoticonShown()) {
			inputFragment.requestHideEmoticon();
			inputFragment.setEmoticonShown(false);
			handled = true;
		} else {
			handled = super.onKeyEvent(keyCode, event);
		}
		return handled;
	}

	public void hideInput() {
		if (inputFragment != null) {
			inputFragment.requestHideEmoticon();
			inputFragment.setEmoticonShown(false);
		}
		DensityUtil.hideSoftInput(activity);
	}

	public void setInputVisible(boolean inputVisible) {
		// While the emoticon layout is shown the flag is left alone, so this call cannot overwrite
		// it.
		if (inputFragment != null && !inputFragment.isEmoticonLayoutShown()) {
			inputFragment.setEmoticonShown(inputVisible);
		}
	}
}
