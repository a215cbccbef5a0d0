/*
 * Infers the soft keyboard's state from the layout's own height changes and reports it through
 * OnResizeListener. The first non-zero size becomes the baseline full height. Later same-width
 * changes count as keyboard shown when the height drops from that baseline, as closed when it
 * returns to it, and as a resize for other heights while shown. A change in screen width, such as
 * on rotation, resets the baseline instead of reporting, using the flag set in
 * onConfigurationChanged to decide whether the keyboard height is still part of it.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.core.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.util.Logger;

public class FxResizeLayout extends RelativeLayout {
    private boolean initialized;
    private int lastOrientation;
    /**
     * Set when the configuration reports a new orientation and cleared once the next screen-width
     * change has used it.
     */
    private boolean orientationChanged;
    private int orientation;

    private int originalHeight;
    private int keyboardHeight;
    private boolean keyboardShown;
    /**
     * True when the last resize that changed the width kept the same height; while set, the next
     * same-width resize is not read as a keyboard change but only updates this flag.
     */
    private boolean heightUnchanged;
    private int screenWidth;

    private OnResizeListener resizeListener;

    public interface OnResizeListener {
        // type is -3 when the keyboard is shown or resized, -2 when it is closed
        void onKeyboardHeightChanged(final int type, final int height);
    }

    public FxResizeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FxResizeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnResizeListener(OnResizeListener listener) {
        resizeListener = listener;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        orientation = newConfig.orientation;
        if (orientation != lastOrientation) {
            orientationChanged = true;
        }

        lastOrientation = orientation;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        Logger.debug("ResizeLayout", "onSizeChanged, times->%s" + System.currentTimeMillis());
        super.onSizeChanged(w, h, oldw, oldh);
        // Zero sizes occur before layout and while hidden; ignoring them keeps the baseline from
        // being set to 0.
        if (h == 0 || w == 0) {
            return;
        }
        if (!initialized) {
            initialized = true;
            originalHeight = h;
            screenWidth = DensityUtil.getScreenWidth(getContext());
        } else {
            int width = DensityUtil.getScreenWidth(getContext());
            if (screenWidth != width) {
                screenWidth = width;
                if (!keyboardShown) {
                    originalHeight = h;
                    return;
                }
                if (!orientationChanged) {
                    // The width changed but the orientation did not while the keyboard is up, so
                    // the new height excludes the keyboard and its height is added back to get the
                    // full height.
                    originalHeight = keyboardHeight + h;
                } else {
                    originalHeight = h;
                    orientationChanged = false;
                }
                return;
            } else if (w == oldw && !heightUnchanged) {
                Logger.debug("ResizeLayout", "=== onKeyBoardStateChange ===");
                // Example: baseline 1800, height goes from 1800 to 1100, so the keyboard is shown
                // with height 700.
                if (oldh == originalHeight) {
                    keyboardShown = true;
                    keyboardHeight = oldh - h;
                    if (resizeListener != null) {
                        Logger.debug("ResizeLayout", "键盘显示:" + keyboardHeight);
						// keyboardShown was set just above, so this passes -3.
						resizeListener.onKeyboardHeightChanged((keyboardShown ? -3 : -2), keyboardHeight);
                    }
                } else {
                    if (keyboardShown && originalHeight == h) {
                        keyboardShown = false;
                        // Example: height goes from 1100 back to the 1800 baseline, giving 700
                        // again as the closed keyboard's height.
                        keyboardHeight = h - oldh;
                        if (resizeListener != null) {
                            Logger.debug("ResizeLayout", "键盘关闭:" + keyboardHeight);
							resizeListener.onKeyboardHeightChanged((keyboardShown ? -3 : -2), keyboardHeight);
                        }
                    } else {
                        if (keyboardShown) {
                            // The height changed while shown but not from or to the baseline; for
                            // example, 1100 to 1000 with baseline 1800 gives a new keyboard height
                            // of 800.
                            keyboardHeight = originalHeight - h;

                            if (resizeListener != null) {
                                Logger.debug("ResizeLayout", "输入法大小更改的情况:" + keyboardHeight);
                                resizeListener.onKeyboardHeightChanged(-3, keyboardHeight);
                            }
                        } else {
                            Logger.debug("ResizeLayout", "未知情况");
                        }
                    }
                }
            } else {
                heightUnchanged = (h == oldh);
            }
        }
        

    }

}
