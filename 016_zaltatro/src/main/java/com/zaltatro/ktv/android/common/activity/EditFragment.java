/*
 * Provides the base screen for writing a short text with an emoticon panel that can take the
 * keyboard's place. onViewCreated sets the soft input mode, finds the views, runs the subclass
 * hooks initContentViews and then loadData, and binds the listeners. A shared emoticonShown flag,
 * changed only by showKeyboard and showEmoticon, keeps the panel's visibility and the toggle
 * button's icon in step. Typing updates a remaining-character counter. Clicks the class does not
 * handle itself go to the subclass as a view id.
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
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.emotion.EmoticonViewPageAdapter;
import com.zaltatro.ktv.android.common.emotion.LinePageIndicator;
import com.zaltatro.common.utils.NetworkUtils;

public abstract class EditFragment extends KtvBaseTitleFragment {
    protected TextView titleText;

    protected EditText editText;
    protected TextView remainingWordsView;
    protected Button shareButton;
    protected View emoticonLayout;
    /**
     * True while the emoticon panel is visible and the keyboard was asked to hide; it changes only
     * together with the panel visibility and the button background.
     */
    protected boolean emoticonShown;

    protected Button emotionButton;
    protected Bundle arguments;
    protected  String contentTitle;

    /**
     * The emotion button flips the input mode, and a tap on the edit text while the panel is open
     * returns to the keyboard. Every other bound view, the share button and the title back view,
     * goes to onClick(int).
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.emotion_btn) {
                toggleEmoticon();
            } else if (v.getId() == R.id.share_textview) {
                if (emoticonShown) {
                    showKeyboard();
                }
            } else {
               EditFragment.this.onClick(v.getId());
            }
        }
    };


    /**
     * Subclass hook that receives the view id of any click not handled by clickListener, such as
     * the share button or the title back view.
     */
    protected abstract void onClick(int vid);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ktv_share_edit_layout, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Asks for a visible keyboard and a resizing window on entry; onDestroyView sets hidden
        // and pan again so this mode does not outlast the screen.
        getActivity().getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_VISIBLE
                | LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // initViews fills the fields and calls initContentViews before loadData runs, so
        // subclasses can put argument data into views that already exist; listeners are bound
        // last.
        initViews(view);
        initArguments();
        bindListeners(view);
    }

    private void initViews(View view) {
        titleText = (TextView) view.findViewById(R.id.ktv_ktv_title_text);
        emotionButton = (Button) view.findViewById(R.id.emotion_btn);
        editText = (EditText) view.findViewById(R.id.share_textview);
        shareButton = (Button) view.findViewById(R.id.ktv_share_btn);
        emoticonLayout = view.findViewById(R.id.emoticon_layout);
        addIgnoredView(emoticonLayout);
        View emoticonNormalView = view.findViewById(R.id.emoticon_page);
        ViewPager emoticonNormalViewpager = (ViewPager) emoticonNormalView.findViewById(R.id.emoticon_viewpager);
        LinePageIndicator emoticonNormalIndicator = (LinePageIndicator) emoticonNormalView
                .findViewById(R.id.emoticon_indicator);
        // The adapter is given the edit text so that a chosen emoticon can go into it.
        emoticonNormalViewpager.setAdapter(new EmoticonViewPageAdapter(mContext, this.editText));
        emoticonNormalIndicator.setViewPager(emoticonNormalViewpager);
        this.editText.addTextChangedListener(this.textWatcher);
        editText.requestFocus();
        remainingWordsView = (TextView) view.findViewById(R.id.ktv_remaining_words);
        // Starts in keyboard mode, which also hides the emoticon panel and clears emoticonShown.
        showKeyboard();
        initContentViews(view);
    }


    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        NetworkUtils.closeSoftInput(mContext);
    }

    protected abstract void initContentViews(View view);

    private void initArguments() {
        // getArguments returns null when the fragment was created without a bundle, so loadData
        // has to allow for that.
        arguments = getArguments();
        loadData();
    }

    protected abstract void loadData();

    private void bindListeners(View view) {
        shareButton.setOnClickListener(clickListener);
        view.findViewById(R.id.ktv_share_title_back).setOnClickListener(clickListener);
        emotionButton.setOnClickListener(clickListener);
        editText.setOnClickListener(clickListener);
        // Gaining focus while the panel is open switches back to the keyboard, the same as a tap
        // on the edit text.
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && emoticonShown) {
                    showKeyboard();
                }
            }
        });
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            editText.getText().toString().length();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            editText.getText().toString().length();
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Non-empty text gets the first color and empty text the second.
            if (!TextUtils.isEmpty(editText.getText().toString())
                    && editText.getText().toString().length() > 0) {
                remainingWordsView.setTextColor(Color.parseColor("#ff9600"));
            } else {
                remainingWordsView.setTextColor(Color.parseColor("#848484"));
            }
            // Remaining is 140 minus the current length, so 25 characters shows 115. It is not
            // clamped, so 150 characters shows -10.
            int maxNum = 140;
            remainingWordsView.setText(
                    (maxNum - editText.getText().toString().length()) + "字");
        }
    };

    /**
     * Picks the opposite of the current mode, which emoticonShown tracks.
     */
    private void toggleEmoticon() {

        if (emoticonShown) {
            showKeyboard();
        } else {
            showEmoticon();
        }
    }

    private void showKeyboard() {
        emotionButton.setBackgroundResource(R.drawable.ktv_share_face_logo);
        NetworkUtils.showSoftInput(EditFragment.this.getActivity(), EditFragment.this.editText);
        emoticonLayout.setVisibility(View.GONE);
        emoticonShown = false;
    }

    private void showEmoticon() {
        emotionButton.setBackgroundResource(R.drawable.ktv_keyboard_logo);
        NetworkUtils.hideSoftInput(EditFragment.this.getActivity(), EditFragment.this.editText);
        emoticonLayout.setVisibility(View.VISIBLE);
        emoticonShown = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Reverses addIgnoredView from initViews and restores the hidden, pan soft input mode.
        removeIgnoredView(emoticonLayout);
        getActivity().getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    /**
     * Both of these flags return false for this screen; a subclass can override them.
     */
    public boolean canSlide() {
        return false;
    }

    public boolean hasMenu() {
        return false;
    }
}
