/*
 * Bottom-anchored keypad dialog that collects up to nine digits and hands the positive count to a
 * GiftNumberDialog.OnNumberSelectedListener. The view and the Dialog are built on the first
 * showKeypad and reused after that; the digits live in a StringBuilder mirrored into a TextView.
 * Showing and dismissing post BooleanValue and BooleanFlag events on the default EventBus. The
 * constructor registers the instance on the bus, so release must be called to unregister it and
 * clear pending handler work. An incoming BooleanFlag with value true closes the dialog.
 */
package com.zaltatro.fanxing.mobilelive.viewer.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zaltatro.fanxing.R;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.fanxing.mobilelive.viewer.event.BooleanFlag;
import com.zaltatro.fanxing.mobilelive.viewer.event.BooleanValue;
import com.zaltatro.fanxing.widget.ClickThrottle;

import de.greenrobot.event.EventBus;

/**
 * 数字输入框
 * 
 *
 */
public class NumberInputDialog implements DialogInterface.OnDismissListener, DialogInterface.OnShowListener, View.OnClickListener {
	/**
	 * Created on the first digit and capped at nine characters, so the largest value, 999999999,
	 * fits in an int.
	 */
	private StringBuilder inputBuffer;
	private Dialog dialog;
	private TextView inputText;
	private View contentView;
	private GiftNumberDialog.OnNumberSelectedListener listener;
	private Activity activity;
	// 关闭时随事件发出的标记
	private boolean notifyEnabled = true;
	/**
	 * Main-looper handler for visibility events; release removes anything still queued.
	 */
	Handler handler;

	private View backspaceView;
	/**
	 * Deletes one digit and reposts itself every 100 ms until the touch ends. For example, holding
	 * for 1.35 s deletes at 1000, 1100, 1200 and 1300 ms, four digits.
	 */
	private Runnable longPressRunnable = new Runnable() {
		@Override
		public void run() {
			deleteDigit();
			if (backspaceView != null) {
				backspaceView.postDelayed(this, 100);
			}
		}
	};

	public NumberInputDialog(Activity activity) {
		this.activity = activity;
		// From here until release, this instance receives BooleanFlag events.
		EventBus.getDefault().register(this);
		handler = new Handler(Looper.getMainLooper());
	}

	public void release() {
		EventBus.getDefault().unregister(this);
		handler.removeCallbacksAndMessages(null);
	}

	@SuppressLint("InflateParams")
	private void inflateView() {
		contentView = LayoutInflater.from(activity).inflate(R.layout.fx_mobile_liveroom_giftstore_input_num_layout, null);
		inputText = (TextView) contentView.findViewById(R.id.input);
		contentView.findViewById(R.id.digit_0).setOnClickListener(this);
		contentView.findViewById(R.id.digit_1).setOnClickListener(this);
		contentView.findViewById(R.id.digit_2).setOnClickListener(this);
		contentView.findViewById(R.id.digit_3).setOnClickListener(this);
		contentView.findViewById(R.id.digit_4).setOnClickListener(this);
		contentView.findViewById(R.id.digit_5).setOnClickListener(this);
		contentView.findViewById(R.id.digit_6).setOnClickListener(this);
		contentView.findViewById(R.id.digit_7).setOnClickListener(this);
		contentView.findViewById(R.id.digit_8).setOnClickListener(this);
		contentView.findViewById(R.id.digit_9).setOnClickListener(this);
		backspaceView = contentView.findViewById(R.id.backspace);
		backspaceView.setOnClickListener(this);
		contentView.findViewById(R.id.confirm_btn).setOnClickListener(this);
		contentView.findViewById(R.id.cancel_btn).setOnClickListener(this);

		backspaceView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Returning false keeps the normal click handling. A press held past 1000 ms
					// starts the repeating delete, which is removed on up or cancel.
					backspaceView.postDelayed(longPressRunnable, 1000);
					break;
				case MotionEvent.ACTION_UP:
					backspaceView.removeCallbacks(longPressRunnable);
					break;
				case MotionEvent.ACTION_CANCEL:
					backspaceView.removeCallbacks(longPressRunnable);
					break;
				}
				return false;
			}
		});
	}

	/**
	 * width, height and dim take effect only when the Dialog is first created; later calls reuse
	 * it as it is. Dimming behind is always cleared, and dim adds a translucent background
	 * instead.
	 */
	public void showKeypad(final int width, int height, boolean dim) {
		if (contentView == null) {
			inflateView();
		}
		if (dialog == null) {
			dialog = new Dialog(activity, R.style.Fanxing_MobileLiveRoom_Dialog);
			dialog.setCanceledOnTouchOutside(true);
			dialog.setContentView(contentView);
			Window window = dialog.getWindow();
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.gravity = Gravity.BOTTOM;
			lp.width = width;
			lp.height = height;
			lp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
			window.setAttributes(lp);
			if (dim) {
				window.setBackgroundDrawable(new ColorDrawable(this.activity.getResources().getColor(R.color.fx_transparent_90)));
			}
			dialog.setOnShowListener(this);
			dialog.setOnDismissListener(this);
		}
		dialog.show();
	}

	@Override
	public void onShow(DialogInterface dialog) {
		// Reset on every show, and dismissKeypad sets it false. The BooleanFlag posted on dismiss
		// is therefore true only when the dialog closed some other way, such as a touch outside
		// it.
		notifyEnabled = true;
		postVisibilityEvent(true);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		EventBus.getDefault().post(new BooleanFlag(notifyEnabled));
		postVisibilityEvent(false);
	}

	private void postVisibilityEvent(final boolean isShow) {
		// Posting with zero delay runs the event after the current show or dismiss callback
		// returns, so on dismiss the BooleanValue arrives after the BooleanFlag.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				EventBus.getDefault().post(new BooleanValue(isShow));
			}
		}, 0);
	}

	public void dismissKeypad() {
		if (dialog != null) {
			notifyEnabled = false;
			dialog.dismiss();
		}
	}

	private void clearInput() {
		if (inputBuffer != null) {
			inputBuffer.delete(0, inputBuffer.length());
		}
		if (inputText != null) {
			inputText.setText("");
		}
	}

	@Override
	public void onClick(View v) {
		// Clicks are handled only when ClickThrottle.tryAcquire300ms() returns true; other taps
		// are ignored.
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
			} else if (id == R.id.cancel) {
				cancelInput();
			} else if (id == R.id.backspace) {
				deleteDigit();
			} else if (id == R.id.confirm_btn) {
				confirmInput();
			} else if (id == R.id.cancel_btn) {
				cancelInput();
			}
		}
	}

	private void appendDigit(int value) {
		if (inputBuffer == null) {
			inputBuffer = new StringBuilder();
		}
		// Digits are appended only when the text view exists and fewer than nine are present. A
		// tenth tap after "123456789" changes nothing.
		if (inputText != null && inputBuffer.length() < 9) {
			inputBuffer.append(value);
			inputText.setText(inputBuffer.toString());
		}
	}

	private void cancelInput() {
		dismissKeypad();
		clearInput();
	}

	private void deleteDigit() {
		if (inputBuffer != null && inputText != null) {
			if (inputBuffer.length() <= 0) {
				return;
			}
			inputBuffer.deleteCharAt(inputBuffer.length() - 1);
			inputText.setText(inputBuffer.toString());
		}
	}

	private void confirmInput() {
		// An empty buffer is ignored silently. Leading zeros parse away, so "007" becomes 7, while
		// "0" or "000" parses to 0, shows the toast and leaves the keypad open with its input.
		if (inputBuffer == null || inputBuffer.length() <= 0) {
			return;
		}
		int countNum = 0;
		try {
			countNum = Integer.valueOf(inputBuffer.toString());
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		if(countNum <= 0){
			ToastUtils.showMessage(activity, "送礼数量不能为0哦", 0);
		}else{
			if (listener != null) {
				// The listener runs before the dialog is dismissed and the input cleared.
				listener.onNumberSelected(countNum);
			}
			dismissKeypad();
			clearInput();
		}
	}

	public void setInputListener(GiftNumberDialog.OnNumberSelectedListener listener) {
		this.listener = listener;
	}

	/**
	 * greenrobot EventBus delivers this on the main thread. A true flag closes the dialog if it is
	 * showing, including the flag this class posts from onDismiss.
	 */
	public void onEventMainThread(BooleanFlag flag) {
		if (flag != null && flag.value) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}
}
