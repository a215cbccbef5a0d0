package com.zaltatro.game.widgets.emotion_input;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * An input bar whose panel below it (the emotion pages) takes the height of the soft keyboard:
 * the panel shows while the keyboard or the emotion pages show, and goes when both are gone.
 */
public class AutoHeightLayout extends ResizeLayout implements ResizeLayout.OnResizeListener {

    protected Context context;
    private View autoView;
    private int autoHeight;

    public AutoHeightLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        autoHeight = (int) (240 * context.getResources().getDisplayMetrics().density);
        setOnResizeListener(this);
    }

    /** The panel whose height follows the keyboard. */
    public void setAutoHeightLayoutView(View view) {
        autoView = view;
    }

    public void showAutoView() {
        if (autoView != null) {
            ViewGroup.LayoutParams params = autoView.getLayoutParams();
            if (params != null) {
                params.height = autoHeight;
                autoView.setLayoutParams(params);
            }
            autoView.setVisibility(View.VISIBLE);
        }
    }

    public void hideAutoView() {
        if (autoView != null) {
            autoView.setVisibility(View.GONE);
        }
    }

    /** Whether the emotion pages are chosen over the keyboard. */
    protected boolean isEmotionChecked() {
        return false;
    }

    protected void setEmotionChecked(boolean isCheck) {
    }

    @Override
    public void onKeyboardShown(int keyBoardheight) {
        if (keyBoardheight > 0) {
            autoHeight = keyBoardheight;
        }
        setEmotionChecked(false);
        showAutoView();
    }

    @Override
    public void onKeyboardChanged(int keyBoardheight) {
        onKeyboardShown(keyBoardheight);
    }

    @Override
    public void onKeyboardHidden() {
        if (!isEmotionChecked()) {
            hideAutoView();
        }
    }
}
