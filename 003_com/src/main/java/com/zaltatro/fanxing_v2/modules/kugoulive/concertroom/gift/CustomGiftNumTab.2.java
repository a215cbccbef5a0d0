/*
 * A numeric keypad panel for typing a custom gift count. getContentView inflates the layout once
 * and caches every key view, and onViewAttached then points each key at onClick, so getContentView
 * must run before onViewAttached or the fields are still null. Digits collect in a lazily created
 * StringBuilder of at most nine characters, which is echoed to the input view. Confirm parses the
 * buffer and, for a positive count, posts RemoveGiftTabExceptRootTabEvent with the count under
 * "gift_num". Cancel clears the input and posts RemoveGiftTabEvent.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.concertroom.gift;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.widget.ClickThrottle;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.RemoveGiftTabEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.RemoveGiftTabExceptRootTabEvent;

import de.greenrobot.event.EventBus;

public class CustomGiftNumTab extends BasePanel implements View.OnClickListener {

	private TextView digit1; // 数字1
	private TextView digit2; // 数字2
	private TextView digit3; // 数字3
	private TextView digit4; // 数字4
	private TextView digit5; // 数字5
	private TextView digit6; // 数字6
	private TextView digit7; // 数字7
	private TextView digit8; // 数字8
	private TextView digit9; // 数字9
	private TextView digit0; // 数字0
	private TextView cancelView; // 取消button
	private TextView backspaceView; // 回退button
	private TextView inputView; // 输入的digit
	private Button confirmButton;

	/**
	 * Null until the first digit is typed, so every method that reads it checks for null first.
	 */
	private StringBuilder numberBuffer; // 用以缓存数字

	private Context context;
	private LayoutInflater inflater;
	private View rootView;

	public CustomGiftNumTab(Context context) {
		super(context, 5);
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getContentView() {
		if (rootView == null) {
			// Inflated only on the first call; later calls return the cached root without looking
			// the views up again.
			rootView = inflater.inflate(R.layout.fx_kugoulive_chatroom_vertical_custom_gift_num_tab, null);
			digit1 = (TextView) rootView.findViewById(R.id.digit_1);
			digit2 = (TextView) rootView.findViewById(R.id.digit_2);
			digit3 = (TextView) rootView.findViewById(R.id.digit_3);
			digit4 = (TextView) rootView.findViewById(R.id.digit_4);
			digit5 = (TextView) rootView.findViewById(R.id.digit_5);
			digit6 = (TextView) rootView.findViewById(R.id.digit_6);
			digit7 = (TextView) rootView.findViewById(R.id.digit_7);
			digit8 = (TextView) rootView.findViewById(R.id.digit_8);
			digit9 = (TextView) rootView.findViewById(R.id.digit_9);
			digit0 = (TextView) rootView.findViewById(R.id.digit_0);
			cancelView = (TextView) rootView.findViewById(R.id.cancel);
			backspaceView = (TextView) rootView.findViewById(R.id.backspace);
			confirmButton = (Button) rootView.findViewById(R.id.confirm_btn);
			inputView = (TextView) rootView.findViewById(R.id.input);
		}
		return rootView;
	}
	
	@Override
	public void onViewAttached(View view) {
		digit1.setOnClickListener(this);
		digit2.setOnClickListener(this);
		digit3.setOnClickListener(this);
		digit4.setOnClickListener(this);
		digit5.setOnClickListener(this);
		digit6.setOnClickListener(this);
		digit7.setOnClickListener(this);
		digit8.setOnClickListener(this);
		digit9.setOnClickListener(this);
		digit0.setOnClickListener(this);
		cancelView.setOnClickListener(this);
		backspaceView.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
	}

	private void deleteLastDigit() { // 删除最后一个digit
		// Does nothing on an empty or never-created buffer, so backspace on empty input is
		// harmless.
		if (numberBuffer != null && numberBuffer.length() > 0) {
			numberBuffer.deleteCharAt(numberBuffer.length() - 1);
			inputView.setText(numberBuffer.toString());
		}
	}

	@Override
	public void onCreateState(Bundle state) {
		super.onCreateState(state);
	}

	@Override
	public void onClick(View v) {
		// Presses the throttle rejects are dropped whole, so a quick double tap cannot append the
		// same digit twice.
		if (ClickThrottle.tryAcquire300ms()) {
			int id = v.getId();
			if (id == R.id.digit_0) {
				appendDigit(0);
			} else if (id == R.id.digit_1) {
				appendDigit(1);
			} else if (id == R.id.digit_2) {
				appendDigit(2);
			} else if (id == R.id.digit_3) {
				appendDigit(3);
			} else if (id == R.id.digit_4) {
				appendDigit(4);
			} else if (id == R.id.digit_5) {
				appendDigit(5);
			} else if (id == R.id.digit_6) {
				appendDigit(6);
			} else if (id == R.id.digit_7) {
				appendDigit(7);
			} else if (id == R.id.digit_8) {
				appendDigit(8);
			} else if (id == R.id.digit_9) {
				appendDigit(9);
			} else if (id == R.id.cancel) { // 取消，清空输入并关闭本tab
				cancelGift();
			} else if (id == R.id.backspace) { // 回退一个digit
				deleteLastDigit();
			} else if (id == R.id.confirm_btn) { // 确定送礼数量
				confirmGiftNum();
			}
		}
	}

	private void confirmGiftNum() { // 确定送礼数量
		// Empty input is ignored without a toast; only a typed value that parses to zero or less
		// shows the warning.
		if (numberBuffer != null && numberBuffer.length() > 0) {
			int num = 0;
			try {
				// The nine-digit cap keeps the value at most 999,999,999, below Integer.MAX_VALUE,
				// so parsing succeeds; leading zeros are accepted, e.g. "0005" gives 5 and "000"
				// gives 0, which hits the toast below.
				num = Integer.valueOf(numberBuffer.toString());
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			if (num <= 0) {
				ToastUtils.showToast(context, "送礼数量不能为0哦");
			} else {
				Bundle args = new Bundle();
				// The "gift_num" key is the one GiftPanel2.onResumeState reads back to show the
				// chosen count.
				args.putInt("gift_num", num);
				EventBus.getDefault().post(new RemoveGiftTabExceptRootTabEvent(true, args));
				// Cleared after posting so the keypad starts empty the next time it is shown.
				clearInput();
			}
		}
	}

	private void appendDigit(int digit) {
		if(numberBuffer == null){
			numberBuffer = new StringBuilder();
		}

		// Digits past the ninth are silently ignored and the display is left unchanged.
		if (numberBuffer.length() < 9) { // 最多只能输入9位
			numberBuffer.append(digit);
			inputView.setText(numberBuffer.toString());
		}
	}

	private void cancelGift() {
		clearInput();
		EventBus.getDefault().post(new RemoveGiftTabEvent(0, true, null));
	}

	private void clearInput() {
		if (numberBuffer != null){
			// Empties the existing builder instead of nulling it, so later appends reuse the same
			// instance.
			numberBuffer.delete(0, numberBuffer.length());
		}
		inputView.setText("");
	}

}
