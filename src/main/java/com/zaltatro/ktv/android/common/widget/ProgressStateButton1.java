/*
 * Implements a button whose text colour and background follow both a set ButtonState and the
 * view's pressed, focused, selected and enabled flags. refershColors loads the colours and
 * drawables from SkinManager and builds two rounded GradientDrawables. changeDrawable picks among
 * them, both after each drawable-state change and after setButtonState. Calling updateSkin reloads
 * the skin values and reapplies them.
 */
package com.zaltatro.ktv.android.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.Button;

import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.ktv.R;

/**
 * 下载中带状态的按钮
 */
public class ProgressStateButton1 extends Button {
    public  enum ButtonState {
        //状态： 等待
        PROGRESS,
        //状态： 不可点
        DISABLE,
        //状态： 可点
        NORMAL,
        //状态： 完成
        COMPLETE
    }
    /**
     * Null until setButtonState is called. changeDrawable treats null like any state other than
     * COMPLETE.
     */
    private ButtonState mState;

    private GradientDrawable disableBackground;

    private int disableBackgroundColor;

    private Drawable pressedBackground;

    private Drawable normalBackground;

    private int pressedTextColor;

    private int disableTextColor;

    private int normalTextColor;

    private Drawable downloadedNormalBg;

    private int downloadedTextColor;

    private GradientDrawable downloadedPressedBg;

    /**
     * Reloads every skin-derived colour and drawable, then reapplies them to the current state.
     */
    public void updateSkin() {
        refershColors();
        changeDrawable();
    }

    public ProgressStateButton1(Context context) {
        super(context);
        init();
    }

    public ProgressStateButton1(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    
    public ProgressStateButton1(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // The disabled background must exist before refershColors, because refershColors sets its
        // stroke. Swapping the two calls would throw on the null field.
        createDisableBgDrawable();
        refershColors();
    }

    private void refershColors() {
        this.downloadedTextColor = 0xFFFFFFFF;
        this.disableTextColor = SkinManager.getInstance().getColor(SkinColor.DISABLED_TEXT);
        this.normalTextColor = SkinManager.getInstance().getColor(SkinColor.COMMON_WIDGET);
        this.pressedTextColor = 0xFFFFFFFF;
        this.pressedBackground = SkinManager
                .getInstance()
                .getDrawable("skin_common_widget_solid_corner",
                        R.drawable.skin_common_widget_solid_corner);
        this.normalBackground = SkinManager
                .getInstance()
                .getDrawable("skin_common_widget_stroke_corner",
                        R.drawable.skin_common_widget_stroke_corner);

        // The disabled-line colour passed through ColorUtil.withAlpha with 0.3f becomes a 1 dp
        // stroke on the otherwise transparent disabled background.
        this.disableBackgroundColor = com.zaltatro.common.skinpro.util.ColorUtil.withAlpha(
                SkinManager.getInstance().getColor(SkinColor.DISABLED_LINE), 0.3f);

        disableBackground.setStroke(NetworkUtils.dip2px(getContext(), 1),
                this.disableBackgroundColor);

        this.downloadedNormalBg = SkinManager
                .getInstance()
                .getDrawable("skin_common_widget_solid_corner",
                        R.drawable.skin_common_widget_solid_corner);

        // Rebuilt on every refresh, so the pressed background of the completed state follows the
        // current widget colour.
        createDownloadedPressedBg();
    }

    private void createDownloadedPressedBg() {
        downloadedPressedBg = new GradientDrawable();
        downloadedPressedBg.setCornerRadius(NetworkUtils
                .dip2px(getContext(), 4));
        int downloadedPressedBgColor = SkinManager.getInstance()
                .getColor(SkinColor.COMMON_WIDGET);
        // The completed state's pressed fill is the widget colour run through withAlpha with 0.7f,
        // on corners rounded to 4 dp.
        downloadedPressedBgColor = com.zaltatro.common.skinpro.util.ColorUtil.withAlpha(
                downloadedPressedBgColor, 0.7f);
        downloadedPressedBg.setColor(downloadedPressedBgColor);
    }

    private void createDisableBgDrawable() {
        disableBackground = new GradientDrawable();
        disableBackground.setCornerRadius(NetworkUtils
                .dip2px(getContext(), 4));
        disableBackground.setColor(Color.TRANSPARENT);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Runs whenever press, focus or enabled state changes, so the colours track touch
        // feedback.
        changeDrawable();
    }

    private void changeDrawable() {
        // In COMPLETE, the text is always white, and pressed, focused or selected swaps the solid
        // background for the lighter pressed one. Otherwise, disabled wins first. When enabled,
        // pressed, focused or selected gives white text on the solid background; if none of those
        // holds, the text takes the widget colour on the stroked background.
        if (mState == ButtonState.COMPLETE) {
            setTextColor(this.downloadedTextColor);
            setBackgroundDrawable((isPressed() || isFocused() || isSelected()) ? downloadedPressedBg
                    : downloadedNormalBg);
        } else {

            setTextColor(isEnabled() ? (isPressed() || isFocused() || isSelected()) ? pressedTextColor
                    : normalTextColor
                    : disableTextColor);
            setBackgroundDrawable(isEnabled() ? (isPressed() || isFocused() || isSelected()) ? pressedBackground
                    : normalBackground
                    : disableBackground);
        }
    }

    /**
     * 设置Button状态
     */
    public void setButtonState(ButtonState state) {
        mState = state;
        // Enabled and clickable are updated first, so changeDrawable reads the new isEnabled
        // value. A null state throws when it reaches the switch.
        updateViewForState();
        changeDrawable();
    }
    
    private void updateViewForState() {
        switch (mState) {
            case PROGRESS: {
                setEnabled(true);
                // PROGRESS stays enabled, so it keeps the normal look, but it is made
                // non-clickable so taps are ignored.
                setClickable(false);
                break;
            }
            case DISABLE: {
                // DISABLE only clears enabled and leaves the clickable flag as it was.
                setEnabled(false);
                break;
            }
            case NORMAL: {
                setEnabled(true);
                setClickable(true);
                break;
            }
            case COMPLETE: {
                setEnabled(true);
                setClickable(true);
                break;
            }
        }
    }
}
