package com.zaltatro.common.base;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

/**
 * An input box with a clear button: the text field ({@link #getEditText()}) and, while it holds
 * text, a button that empties it. Every change of the text is told to the
 * {@link OnTextChangedListener}.
 */
public class KGInputEditText extends LinearLayout {

    /** Told the whole text after each change. */
    public interface OnTextChangedListener {
        void onTextChanged(String text);
    }

    private final EditText editText;
    private final ImageButton clearButton;
    private OnTextChangedListener textChangedListener;

    public KGInputEditText(Context context) {
        this(context, null);
    }

    public KGInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        editText = new EditText(context);
        editText.setSingleLine(true);
        addView(editText, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        clearButton = new ImageButton(context);
        clearButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        clearButton.setBackgroundColor(0);
        clearButton.setVisibility(GONE);
        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.setText("");
            }
        });
        addView(clearButton, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                clearButton.setVisibility(s.length() > 0 && editText.isEnabled() ? VISIBLE : GONE);
                if (textChangedListener != null) {
                    textChangedListener.onTextChanged(s.toString());
                }
            }
        });
    }

    public EditText getEditText() {
        return editText;
    }

    public Editable getText() {
        return editText.getText();
    }

    public void setText(CharSequence text) {
        editText.setText(text);
        editText.setSelection(editText.length());
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        editText.setEnabled(enabled);
        clearButton.setVisibility(enabled && editText.length() > 0 ? VISIBLE : GONE);
    }

    public void setOnTextChanged(OnTextChangedListener listener) {
        this.textChangedListener = listener;
    }
}
