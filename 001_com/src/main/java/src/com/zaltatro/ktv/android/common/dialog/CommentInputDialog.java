/*
 * Comment box shown as a bottom dialog, with an emoji pager and a send button. The constructor
 * asks the window to show the keyboard and resize for it, then binds the views, emoji adapter and
 * click listeners. The emoji switch alternates between the emoji panel and the soft keyboard, and
 * opening one hides the other. Send passes the current text to the OnCommentSendListener without
 * dismissing, and restoreInputMode later resets the host activity's window.
 */
package com.zaltatro.ktv.android.common.dialog;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.BaseClickListener;
import com.zaltatro.ktv.android.common.emotion.EmoticonViewPageAdapter;
import com.zaltatro.ktv.android.common.emotion.LinePageIndicator;
import com.zaltatro.ktv.framework.common.utils.SystemUtils;

public class CommentInputDialog extends BaseDialog implements View.OnClickListener {

    public EditText inputEditText;
    private TextView sendButton;
    private ImageView emoticonSwitch;
    private View emoticonPage;
    private OnCommentSendListener callBack;
    private Activity activity;

    public CommentInputDialog(Activity activity, OnCommentSendListener callBack) {
        super(activity);
        this.activity = activity;
        // STATE_VISIBLE raises the keyboard when the dialog opens, and ADJUST_RESIZE shrinks the
        // window so the input row stays above the keyboard.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.callBack = callBack;
        initViews(contentView);
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.ktv_comment_input_layout, null);
    }

    public void initViews(View view) {
        inputEditText = (EditText) view.findViewById(R.id.ktv_dynamic_comment_content);
        inputEditText.requestFocus();
        emoticonPage = view.findViewById(R.id.emoticon_page);
        sendButton = (TextView) view.findViewById(R.id.ktv_dynamic_send_comment);
        emoticonSwitch = (ImageView) view.findViewById(R.id.ktv_dynamic_control_emoticon_view);
        initEmoticon(view);
        setListeners();
        // Applies the bottom, full-width layout now, so the window is configured even when it is
        // shown through show() rather than toggle().
        updateWindowLayout();
    }

    private void initEmoticon(View view) {
        View emoticonLayout = view.findViewById(R.id.emoticon_page);

        ViewPager emoticonNormalViewpager = (ViewPager) emoticonLayout.findViewById(R.id.emoticon_viewpager);
        LinePageIndicator emoticonNormalIndicator = (LinePageIndicator) emoticonLayout.findViewById(R.id.emoticon_indicator);
        // The adapter is handed the same EditText that send reads from, and the indicator follows
        // this pager.
        emoticonNormalViewpager.setAdapter(new EmoticonViewPageAdapter(context, inputEditText));
        emoticonNormalIndicator.setViewPager(emoticonNormalViewpager);
    }

    private void setListeners() {
        emoticonSwitch.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        // Tapping the text field closes the emoji panel and brings the keyboard back.
        inputEditText.setOnClickListener(new BaseClickListener() {
            {
                System.out.println(Hack.class);
            }

            @Override
            protected void onViewClick(View v) {
                hideEmoticonPanel();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.ktv_dynamic_send_comment) {
            if (callBack != null) {
                // Sends the raw text, which may be empty. The dialog stays open, so the listener
                // decides whether to dismiss it.
                callBack.onClick(v, inputEditText.getText().toString());
            }
        } else if (i == R.id.ktv_dynamic_control_emoticon_view) {
            // isShown decides the direction. A visible panel is hidden and the keyboard restored;
            // otherwise the panel opens and the keyboard is hidden.
            emoticonSwitch.requestFocus();
            if (emoticonPage.isShown()) {
                hideEmoticonPanel();
            } else {
                showEmoticonPanel();
            }
        }
    }

    private void showEmoticonPanel() {
        emoticonSwitch.setBackgroundResource(R.drawable.ktv_keyboard_logo);
        emoticonPage.setVisibility(View.VISIBLE);
        emoticonPage.requestFocus();
        SystemUtils.hideSoftInput(context, inputEditText);
    }

    private void hideEmoticonPanel() {
        emoticonPage.setVisibility(View.GONE);
        emoticonSwitch.setBackgroundResource(R.drawable.ktv_share_face_logo);
        inputEditText.requestFocus();
        SystemUtils.showSoftInput(context, inputEditText);
    }

    public void restoreInputMode() {
        // Changes the activity window, not the dialog window, to keep the keyboard hidden.
        // CommentInputFragment calls this on each of its dismiss and cancel paths.
        this.activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_UNSPECIFIED);
    }

    public void setHintText(String hintText) {
        // Null or empty hints are ignored, keeping the layout's default hint.
        if (!TextUtils.isEmpty(hintText)) {
            inputEditText.setHint(hintText);
        }
    }

    public interface OnCommentSendListener {
        void onClick(View view, String content);
    }
}
