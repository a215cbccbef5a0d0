/*
 * Bottom comment box with a text field, a send button and a switch between the soft keyboard and
 * an emoticon pager. bindViews wires the views after BaseDialog has inflated the layout. The
 * switch and the focus and click listeners keep two states in step: either the keyboard is up and
 * the face icon shows, or the emoticon panel is up and the keyboard icon shows. Send hands the
 * current text to the callback without closing the dialog. restoreInputMode lets the host reset
 * its own window's keyboard mode when the dialog goes away.
 */
package com.zaltatro.ktv.android.common.dialog;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.emotion.EmoticonViewPageAdapter;
import com.zaltatro.ktv.android.common.emotion.LinePageIndicator;

/**
 * 评论输入的对话框，由CommentInputFragment使用。
 * 
 */
public class CommentInputDialog extends BaseDialog implements View.OnClickListener {
	private OnCommentSendListener callback;
	public EditText inputView;
	private View emoticonPanel;
	private TextView sendButton;
	private ImageView emoticonSwitch;
	private Activity activity;

	public CommentInputDialog(Activity activity, OnCommentSendListener callBack) {
		super(activity);
		this.activity = activity;
		// The soft keyboard opens with the dialog, and the window resizes so the input row stays
		// above it.
		getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_VISIBLE|LayoutParams.SOFT_INPUT_ADJUST_RESIZE);  
		callback = callBack;
		// contentView was created by the super constructor, so the views can only be looked up
		// after it returns.
		bindViews(contentView);
	}

	@Override
	protected View createContentView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.ktv_comment_input_layout, null);
	}

	public void bindViews(View view) {
		inputView = (EditText) view.findViewById(R.id.ktv_dynamic_comment_content);
		inputView.requestFocus();
		
		emoticonPanel = view.findViewById(R.id.emoticon_page);
		sendButton = (TextView) view.findViewById(R.id.ktv_dynamic_send_comment);
		emoticonSwitch = (ImageView) view.findViewById(R.id.ktv_dynamic_control_emoticon_view);

		// setupEmoticons must come after inputView is assigned, because it passes inputView to the
		// emoticon adapter.
		setupEmoticons(view);
		setupListeners();
		applyWindowParams();
	}

	private void setupEmoticons(View view) {
		View emoticonLayout = view.findViewById(R.id.emoticon_page);
		ViewPager emoticonNormalViewpager = (ViewPager) emoticonLayout.findViewById(R.id.emoticon_viewpager);
		LinePageIndicator emoticonNormalIndicator = (LinePageIndicator) emoticonLayout.findViewById(R.id.emoticon_indicator);
		emoticonNormalViewpager.setAdapter(new EmoticonViewPageAdapter(context, inputView));
		emoticonNormalIndicator.setViewPager(emoticonNormalViewpager);
	}

	private void setupListeners() {
		emoticonSwitch.setOnClickListener(this);
		sendButton.setOnClickListener(this);

		inputView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Focus returning to the field while the panel is up switches back to the
				// keyboard.
				if (hasFocus && emoticonPanel.isShown()) {
					showKeyboard();
				}
			}
		});
		inputView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap on the field closes the panel and resets the switch icon, so a panel left
				// open never covers the typing area.
				if (emoticonPanel.isShown()) {
					emoticonPanel.setVisibility(View.GONE);
					emoticonSwitch.setBackgroundResource(R.drawable.ktv_share_face_logo);
				}
			}
		});
	}

	/**
	 * 输入框评论发送事件回调
	 */
	public interface OnCommentSendListener {
		public void onClick(View sender, String content);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.ktv_dynamic_send_comment) {
			if (callback != null) {
				// The text is passed as typed, empty or not, and the dialog stays open.
				callback.onClick(v, inputView.getText().toString());
			}
		} else if (id == R.id.ktv_dynamic_control_emoticon_view) {
			// Moving focus to the switch first takes it off the field before either mode change.
			emoticonSwitch.requestFocus();
			if (emoticonPanel.isShown()) {
				showKeyboard();// 隐蔽表情列表，显示键盘
			} else {
				showEmoticonPanel();// 隐蔽键盘，显示表情列表
			}
		}
	}

	private void showEmoticonPanel() {
		emoticonSwitch.setBackgroundResource(R.drawable.ktv_keyboard_logo);
		InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (inputManager != null) {
			// The keyboard is hidden through the field's window token before the panel is made
			// visible.
			inputManager.hideSoftInputFromWindow(inputView.getWindowToken(), 0);
		}
		emoticonPanel.setVisibility(View.VISIBLE);
		emoticonPanel.requestFocus();
	}

	private void showKeyboard() {
		inputView.requestFocus();
		InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (inputManager != null) {
			inputManager.showSoftInput(inputView, 0);
		}
		emoticonPanel.setVisibility(View.GONE);
		// The face icon marks that the next tap on the switch opens the panel.
		emoticonSwitch.setBackgroundResource(R.drawable.ktv_share_face_logo);
	}

	/**
	 * This changes the host activity's window, not the dialog's, so the keyboard stays hidden
	 * there after the dialog closes.
	 */
	public void restoreInputMode() {
		activity.getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	public void setHint(String hintText) {
		// A null or empty hint leaves the hint from the layout in place.
		if (!TextUtils.isEmpty(hintText)) {
			inputView.setHint(hintText);
		}
	}
}
