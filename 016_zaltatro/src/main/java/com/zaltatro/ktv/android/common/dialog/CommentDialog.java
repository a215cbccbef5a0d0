/*
 * Builds a bottom comment composer with a text field, a send button and a paged emoticon panel
 * that takes turns with the soft keyboard. The constructor sets the window's soft-input mode, then
 * finds and wires the views. The toggle icon switches between two states: panel shown with the
 * keyboard hidden, or panel gone with the keyboard shown. Tapping the text field always returns to
 * the keyboard state. Sending only hands the current text to OnSendListener; closing the dialog is
 * left to the listener or the hosting fragment.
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

import com.zaltatro.ktv.resource.R;
import com.zaltatro.ktv.android.common.activity.BaseClickListener;
import com.zaltatro.ktv.android.common.emotion.EmoticonViewPageAdapter;
import com.zaltatro.ktv.android.common.emotion.LinePageIndicator;
import com.zaltatro.common.utils.NetworkUtils;

public class CommentDialog extends BaseDialog implements View.OnClickListener {
    private ImageView emoticonToggle;
    private View emoticonPanel;

    public EditText inputEditText;
    private TextView sendButton;

    private Activity activity;

    private OnSendListener callBack;

    public CommentDialog(Activity activity, OnSendListener callBack) {
        // BaseDialog's constructor has already inflated contentView through createContentView,
        // while activity and callBack were still null.
        super(activity);
        this.activity = activity;
        // ADJUST_RESIZE keeps the bottom-anchored input above the keyboard, and STATE_VISIBLE asks
        // for the keyboard to open when the dialog window gets focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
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
        emoticonPanel = view.findViewById(R.id.emoticon_page);
        sendButton = (TextView) view.findViewById(R.id.ktv_dynamic_send_comment);
        emoticonToggle = (ImageView) view.findViewById(R.id.ktv_dynamic_control_emoticon_view);
        initEmoticons(view);
        bindListeners();
        // Layout params are applied at construction as well, so a plain show(), such as a
        // DialogFragment's, still gets full width and bottom gravity, not only toggle().
        applyLayoutParams();
    }

    private void initEmoticons(View view) {
        View emoticonLayout = view.findViewById(R.id.emoticon_page);
        ViewPager emoticonNormalViewpager = (ViewPager) emoticonLayout.findViewById(R.id.emoticon_viewpager);
        LinePageIndicator emoticonNormalIndicator = (LinePageIndicator) emoticonLayout.findViewById(R.id.emoticon_indicator);

        // The pager's adapter is handed inputEditText, and the indicator is tied to this same
        // pager.
        emoticonNormalViewpager.setAdapter(new EmoticonViewPageAdapter(context, inputEditText));
        emoticonNormalIndicator.setViewPager(emoticonNormalViewpager);
    }

    private void bindListeners() {
        emoticonToggle.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        // Tapping the text field while the panel is open switches back to the keyboard.
        inputEditText.setOnClickListener(new BaseClickListener() {
            @Override
            public void onViewClick(View v) {
                hideEmoticons();
            }
        });
    }

    /**
     * Receives the clicked view and the raw text, which may be empty; nothing here trims it or
     * checks it.
     */
    public interface OnSendListener {
        public void onClick(View v, String content);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.ktv_dynamic_send_comment) {
            // The dialog stays open after sending, and with a null callBack the send button does
            // nothing.
            if (callBack != null) {
                callBack.onClick(v, inputEditText.getText().toString());
            }

        } else if (id == R.id.ktv_dynamic_control_emoticon_view) {
            emoticonToggle.requestFocus();
            // Whether the panel is currently shown picks the direction of the switch.
            if (emoticonPanel.isShown()) {
                hideEmoticons();
            } else {
                showEmoticons();
            }
        }
    }

    private void showEmoticons() {
        // The icon shows the keyboard symbol while the panel is open, meaning the next tap goes
        // back to typing.
        emoticonToggle.setBackgroundResource(R.drawable.ktv_keyboard_logo);
        emoticonPanel.setVisibility(View.VISIBLE);
        emoticonPanel.requestFocus();
        NetworkUtils.hideSoftInput(context, inputEditText);
    }

    private void hideEmoticons() {
        // This reverses showEmoticons: the panel is gone, the face icon returns, and focus and the
        // keyboard go back to the text field.
        emoticonPanel.setVisibility(View.GONE);
        emoticonToggle.setBackgroundResource(R.drawable.ktv_share_face_logo);
        inputEditText.requestFocus();
        NetworkUtils.showSoftInput(context, inputEditText);
    }

    public void restoreSoftInput() {
        // This changes the host activity's window, not this dialog's, to always-hidden.
        // CommentInputFragment calls it on its dismiss and cancel paths.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    public void setHint(String hintText) {
        // A null or empty hint is ignored, so the layout's own hint stays.
        if (!TextUtils.isEmpty(hintText)) {
            inputEditText.setHint(hintText);
        }
    }
}
