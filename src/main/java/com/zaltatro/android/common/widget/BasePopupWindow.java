package com.zaltatro.android.common.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

/**
 * The music pages' popup base (for 004's mv.TipPopupWindow): a popup whose content is
 * inflated from a layout into a root layout, shown over a view at a gravity.
 */
public class BasePopupWindow extends PopupWindow {

    private final Context context;
    private final FrameLayout rootLayout;
    private View contentView;
    private int popupGravity = Gravity.CENTER;

    public BasePopupWindow(Context context) {
        super(context);
        this.context = context;
        rootLayout = new FrameLayout(context);
        setContentView(rootLayout);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public Context getContext() {
        return context;
    }

    /** Inflates the layout as the popup's content, in place of any earlier one. */
    public void setContentLayout(int layoutId) {
        rootLayout.removeAllViews();
        contentView = LayoutInflater.from(context).inflate(layoutId, rootLayout, false);
        rootLayout.addView(contentView);
    }

    public View findContentView(int id) {
        return contentView == null ? null : contentView.findViewById(id);
    }

    public ViewGroup getRootLayout() {
        return rootLayout;
    }

    /** The gravity (android.view.Gravity) the popup takes over the view it is shown on. */
    public void setPopupGravity(int gravity) {
        popupGravity = gravity;
    }

    /** Shows the popup over the view at the set gravity; animated picks the system's popup animation. */
    public void applyPosition(View parent, boolean animated) {
        setAnimationStyle(animated ? -1 : 0);
        if (isShowing()) {
            update();
        } else if (parent != null && parent.getWindowToken() != null) {
            showAtLocation(parent, popupGravity, 0, 0);
        }
    }
}
