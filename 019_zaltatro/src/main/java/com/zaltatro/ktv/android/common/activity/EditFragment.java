/*
 * A base screen for writing a share text: it inflates a fixed layout with a text box, an emoticon
 * pager, a share button and a character counter, and switches between the soft keyboard and the
 * emoticon panel, with emoticonShown recording which is up. onViewCreated sets the window to show
 * the keyboard and resize, then finds the views, reads the arguments before calling the subclass's
 * initData, and binds the click and focus listeners. Taps on the emoticon button and the text box
 * are handled here, and the other bound taps go to onItemClicked. A text watcher rewrites the
 * remaining count after each edit.
 */
package com.zaltatro.ktv.android.common.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.emotion.EmoticonViewPageAdapter;
import com.zaltatro.ktv.android.common.emotion.LinePageIndicator;
import com.zaltatro.ktv.framework.common.util.DeviceUtils;

public abstract class EditFragment extends KtvBaseTitleFragment{
	protected Button emotionButton;
	protected boolean emoticonShown;
	protected View emoticonLayout;
	protected TextView titleText;// 标题栏
    protected Button shareButton;// 分享按钮
    protected EditText shareEditText;// 分享编辑框
    protected TextView remainingWords;// 剩余字数
    protected String pendingText;
	protected Bundle arguments;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		return inflater.inflate(R.layout.ktv_share_edit_layout, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState){
		super.onViewCreated(view, savedInstanceState);
		// Shows the keyboard on entry and lets the window shrink above it; onDestroyView sets the
		// window back to a hidden keyboard and pan.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// initViews must come first because bindListeners uses the button and edit box fields that
		// initViews assigns.
		initViews(view);
		initArguments();
		bindListeners(view);
	}

	private void initViews(View view){
		titleText = (TextView)view.findViewById(R.id.ktv_ktv_title_text);
		emotionButton = (Button)view.findViewById(R.id.emotion_btn);
		shareEditText = (EditText) view.findViewById(R.id.share_textview);
		shareButton = (Button) view.findViewById(R.id.ktv_share_btn);
		emoticonLayout = view.findViewById(R.id.emoticon_layout);
		// Paired with removeIgnoredView in onDestroyView.
		addIgnoredView(emoticonLayout);
		// This local is the pager page, and it shadows the field for the rest of the method; the
		// field still holds the outer panel that showKeyboard and showEmoticons hide and show.
		View emoticonLayout = view.findViewById(R.id.emoticon_page);
		ViewPager emoticonNormalViewpager = (ViewPager) emoticonLayout.findViewById(R.id.emoticon_viewpager);
		LinePageIndicator emoticonNormalIndicator = (LinePageIndicator) emoticonLayout.findViewById(R.id.emoticon_indicator);
		emoticonNormalViewpager.setAdapter(new EmoticonViewPageAdapter(hostActivity, shareEditText));
		emoticonNormalIndicator.setViewPager(emoticonNormalViewpager);

		shareEditText.addTextChangedListener(textWatcher);
		shareEditText.requestFocus();

		remainingWords = (TextView) view.findViewById(R.id.ktv_remaining_words);
		// Starts in keyboard mode: the panel is hidden, the button shows the face icon and
		// emoticonShown is false.
		showKeyboard();
		// Runs before initArguments, so the arguments field is still null inside onViewClicked.
		onViewClicked(view);
	}

	private void initArguments(){
		// Set before initData so that subclasses can read it there.
		arguments = getArguments();
		initData();
	}

	private void bindListeners(View view){
		shareButton.setOnClickListener(clickListener);
		view.findViewById(R.id.ktv_share_title_back).setOnClickListener(clickListener);
		emotionButton.setOnClickListener(clickListener);
		shareEditText.setOnClickListener(clickListener);
		shareEditText.setOnFocusChangeListener(new View.OnFocusChangeListener(){
			@Override
			public void onFocusChange(View v, boolean hasFocus){
				// If focus comes back while the panel is up, the screen returns to keyboard mode.
				if(hasFocus && emoticonShown){
					showKeyboard();
				}
			}
		});
	}

	protected abstract void initData();

	private View.OnClickListener clickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v){
			if(v.getId() == R.id.emotion_btn){
				toggleEmoticon();
			}else if(v.getId() == R.id.share_textview){
				// A tap on the text box only matters in emoticon mode; in keyboard mode nothing
				// changes.
				if(emoticonShown){
					showKeyboard();
				}
			}else{
				// The share button and the back button reach this branch.
				onItemClicked(v.getId());
			}
		}
	};

	protected abstract void onItemClicked(int resId);
	protected abstract void onViewClicked(View view);

	/**
	 * Each tap on the emoticon button flips the mode; the button always shows the icon of the
	 * other mode.
	 */
	private void toggleEmoticon(){
		if(emoticonShown){
			showKeyboard();
		}else{
			showEmoticons();
		}
	}

	private void showKeyboard(){
		emotionButton.setBackgroundResource(R.drawable.ktv_share_face_logo);
		DeviceUtils.showSoftInput(getActivity(), shareEditText);
		emoticonLayout.setVisibility(View.GONE);
		emoticonShown = false;
	}

	private void showEmoticons(){
		emotionButton.setBackgroundResource(R.drawable.ktv_keyboard_logo);
		DeviceUtils.hideSoftInput(getActivity(), shareEditText);
		emoticonLayout.setVisibility(View.VISIBLE);
		emoticonShown = true;
	}

	@Override
	public void onDestroyView(){
		super.onDestroyView();
		removeIgnoredView(emoticonLayout);
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	}

	public boolean canSlide(){
		return false;
	}

	@Override
	public boolean hasMenu(){
		return false;
	}

	/**
	 * 字数统计
	 */
	private TextWatcher textWatcher = new TextWatcher(){
		@Override
		public void onTextChanged(CharSequence charSequence, int start, int before, int count){
			int shareContentLian = shareEditText.getText().toString().length();
		}

		@Override
		public void beforeTextChanged(CharSequence charSequence, int start, int count, int after){
			int shareContentCount = shareEditText.getText().toString().length();
		}

		@Override
		public void afterTextChanged(Editable editable){
			// Both checks amount to the text being non-empty, so an empty box gets the second
			// colour.
			if(!TextUtils.isEmpty(shareEditText.getText().toString()) && shareEditText.getText().toString().length() > 0){
				remainingWords.setTextColor(Color.parseColor("#ff9600"));
			}else{
				remainingWords.setTextColor(Color.parseColor("#848484"));
			}
			// Counts down from 140; for example, 12 characters show "128字", and 150 characters
			// show "-10字".
			remainingWords.setText(140 - shareEditText.getText().toString().length() + "字");
		}
	};
}
