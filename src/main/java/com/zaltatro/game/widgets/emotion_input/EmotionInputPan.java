/*
 * Comment input bar with a paged emoji panel. Its emoji checkbox switches between the emoji pager
 * and the soft keyboard. The panel's height is handled by AutoHeightLayout through
 * setAutoHeightLayoutView and the showAutoView and hideAutoView calls. Back closes an open emoji
 * panel before the key reaches anything else. The send button hands the raw text to
 * InputPanCallback, and the caller moves the button between its sending and idle states.
 */
package com.zaltatro.game.widgets.emotion_input;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.zaltatro.common.skinpro.widget.SkinButtonCornerView;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.game.R;

public class EmotionInputPan extends AutoHeightLayout implements View.OnClickListener {

	/**
	 * The visible input row; setVisibility acts on this view rather than on the panel itself.
	 */
	private LinearLayout enterLayout;
	/**
	 * 用于容纳表情面板
	 */
	private LinearLayout emotionPageLayout;

	private EmotionEditText commentEditText;

	private CheckBox emotionCheckBox;

	private SkinButtonCornerView sendButton;

	private ViewPager emotionPager;

	private EmotionIndicator indicator;

	private EmotionViewPageAdapter emotionPagerAdapter;

	public EmotionInputPan(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.game_emotion_comment_pan, this);

		initViews();

		initListeners();
	}

	private void initViews() {
		enterLayout = (LinearLayout) this.findViewById(R.id.layout_enter);
		emotionPageLayout = (LinearLayout) this.findViewById(R.id.layout_emotion_page);
		commentEditText = (EmotionEditText) this.findViewById(R.id.et_comment);
		emotionCheckBox = (CheckBox) this.findViewById(R.id.ckb_emotion);
		sendButton = (SkinButtonCornerView) this.findViewById(R.id.btn_send_comment);
		emotionPager = (ViewPager) this.findViewById(R.id.vp_emotion);
		indicator = (EmotionIndicator) this.findViewById(R.id.emotion_indicator);

		// The adapter receives the edit text so that picking an emoji can write into it; the
		// indicator gets one dot per adapter page.
		emotionPagerAdapter = new EmotionViewPageAdapter(context, commentEditText);
		emotionPager.setAdapter(emotionPagerAdapter);
		emotionPager.setVisibility(View.INVISIBLE);
		indicator.createIndicators(emotionPagerAdapter.getCount());

		setAutoHeightLayoutView(emotionPageLayout);
	}

	private void initListeners() {
		// A CheckBox has already toggled its checked state when onClick runs, so isChecked is the
		// new state: checked opens the emoji panel and hides the keyboard, unchecked brings the
		// keyboard back.
		emotionCheckBox.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setEditableState(true);
				if (emotionCheckBox.isChecked()) {
					showAutoView();
					DensityUtil.hideSoftInput(context);
				} else {
					DensityUtil.showSoftInput(context, commentEditText);
				}
			}
		});

		// Pager visibility follows the checked state however it changes, including setChecked
		// calls from hidePan and the back-key handling.
		emotionCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				emotionPager.setVisibility(isChecked ? View.VISIBLE : View.INVISIBLE);
			}
		});

		sendButton.setOnClickListener(this);

		// Returns false so the edit text still handles the touch itself, for example placing the
		// cursor and opening the keyboard.
		commentEditText.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				setEditableState(true);
				showAutoView();
				return false;
			}
		});

		emotionPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int position) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int position) {
				indicator.setSelectedIndex(position);
			}
		});
	}

	/**
	 * With false the edit text cannot take focus from a touch until a later call enables it again.
	 */
	private void setEditableState(boolean point) {
		commentEditText.setFocusable(point);
		commentEditText.setFocusableInTouchMode(point);
		if (point) {
			commentEditText.requestFocus();
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		switch (event.getKeyCode()) {
		// 监听如果点击了返回键同时表情界面是显示状态，只隐藏表情界面
		case KeyEvent.KEYCODE_BACK:
			// The reset is posted so it runs after this key dispatch returns; returning true
			// consumes back so the screen does not also close.
			if (null != emotionPageLayout && emotionPageLayout.isShown()) {
				post(new Runnable() {
					@Override
					public void run() {
						emotionCheckBox.setChecked(false);
						DensityUtil.hideSoftInput(context);
						hideAutoView();
						setEditableState(false);
						emotionPager.setVisibility(View.INVISIBLE);
					}
				});
				return true;
			} else {
				return super.dispatchKeyEvent(event);
			}

		default:
			return super.dispatchKeyEvent(event);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_send_comment) {
			String commentContent = commentEditText.getText().toString();
			// Sends the text as typed, even if empty; clearing it and changing the button state
			// are left to the caller.
			if (null != inputPanCallback) {
				inputPanCallback.onSend(commentContent);
			}

		}
	}

	@Override
	public void setVisibility(int type) {
		enterLayout.setVisibility(type);
	}

	public void showKeyboard() {
		setEditableState(true);
		// The keyboard is requested 200 ms later, after focus has been requested.
		postDelayed(new Runnable() {
			@Override
			public void run() {
				DensityUtil.showSoftInput(context, commentEditText);
			}
		}, 200L);

		showAutoView();
	}

	public void hidePan() {
		emotionCheckBox.setChecked(false);
		hideAutoView();
		setEditableState(false);
		// The keyboard is hidden 100 ms later, after the panel state has been reset.
		postDelayed(new Runnable() {

			@Override
			public void run() {
				DensityUtil.hideSoftInput(context);
			}
		}, 100L);
		emotionPager.setVisibility(View.INVISIBLE);
	}

	public void setSendingState() {
		sendButton.setText("发送中");
		sendButton.setEnabled(false);
	}

	public void setSendIdleState() {
		sendButton.setText("发送");
		sendButton.setEnabled(true);
	}

	public void clearInput() {
		commentEditText.setText("");
		commentEditText.clearFocus();
	}

	public void setHint(String hintStr) {
		commentEditText.setHint(hintStr);
	}

	@Override
	// 检查“表情”按钮是否为选中状态
	protected boolean isEmotionChecked() {
		if (null != emotionCheckBox) {
			return emotionCheckBox.isChecked();
		}
		return false;
	}

	@Override
	protected void setEmotionChecked(boolean isCheck) {
		if (null != emotionCheckBox) {
			emotionCheckBox.setChecked(isCheck);
		}
	}

	private InputPanCallback inputPanCallback;

	public void setInputPanCallback(InputPanCallback callback) {
		this.inputPanCallback = callback;
	}

	public interface InputPanCallback {
		void onSend(String message);
	}
}
