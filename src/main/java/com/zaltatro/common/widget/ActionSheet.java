package com.zaltatro.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zaltatro.android.R;

/**
 * A sheet that rises from the bottom of the screen: a title, the content a screen puts in the
 * middle (wheels, lists) and cancel / confirm buttons. Cancel closes the sheet; confirm tells the
 * confirm listener, which reads the choice and closes the sheet (without a listener confirm
 * just closes it).
 */
public class ActionSheet extends Dialog {

    private final TextView titleView;
    private final FrameLayout centerLayout;
    private View.OnClickListener confirmListener;

    public ActionSheet(Context context, View.OnClickListener confirmListener) {
        super(context);
        this.confirmListener = confirmListener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.widget_action_sheet);
        titleView = (TextView) findViewById(R.id.widget_action_sheet_title);
        centerLayout = (FrameLayout) findViewById(R.id.widget_action_sheet_center);
        findViewById(R.id.widget_action_sheet_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        findViewById(R.id.widget_action_sheet_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ActionSheet.this.confirmListener != null) {
                    ActionSheet.this.confirmListener.onClick(v);
                } else {
                    dismissDialog();
                }
            }
        });
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }
    }

    /** Puts the view in the middle of the sheet, in place of any earlier one. */
    public void setCenterView(View view) {
        centerLayout.removeAllViews();
        if (view != null) {
            centerLayout.addView(view, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public void setTitleText(CharSequence title) {
        titleView.setText(title);
    }

    public void setOnConfirmListener(View.OnClickListener listener) {
        confirmListener = listener;
    }

    public void setPositiveClickListener(View.OnClickListener listener) {
        confirmListener = listener;
    }

    public void showDialog() {
        if (!isShowing()) {
            show();
        }
    }

    public void dismissDialog() {
        if (isShowing()) {
            dismiss();
        }
    }
}
