package com.zaltatro.game.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A text that shows its first lines and, when tapped, all of them (and back); the listener hears
 * each change.
 */
public class MutilLineTextLayout extends LinearLayout implements View.OnClickListener {

    public interface OnExpandClickListener {
        void onExpandClick(MutilLineTextLayout view, boolean isExpand);
    }

    private static final int COLLAPSED_LINES = 2;

    private final TextView textView;
    private boolean expand;
    private OnExpandClickListener listener;

    public MutilLineTextLayout(Context context) {
        this(context, null);
    }

    public MutilLineTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        textView = new TextView(context);
        textView.setTextColor(0xFF666666);
        addView(textView);
        setOnClickListener(this);
        setExpand(false);
    }

    public void setTex(CharSequence text) {
        textView.setText(text);
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
        textView.setMaxLines(expand ? Integer.MAX_VALUE : COLLAPSED_LINES);
    }

    public void setOnExpandClickListener(OnExpandClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        setExpand(!expand);
        if (listener != null) {
            listener.onExpandClick(this, expand);
        }
    }
}
