package com.zaltatro.android.app.dialog.tips;

import android.content.Context;
import android.view.View;

import com.zaltatro.common.dialog8.CustomDialog;

/**
 * A tip: a title, a message and one button that closes it (which a tip may hide).
 */
public class TipsDialog extends CustomDialog {

    public TipsDialog(Context context) {
        super(context);
        setButtonMode(MODE_POSITIVE_ONLY);
    }

    public void setTitleRes(int titleId) {
        setTitle(titleId);
    }

    /** Shows or hides the button ({@link View#VISIBLE}, {@link View#GONE}, ...). */
    public void setButtonVisibility(int visibility) {
        setButtonMode(visibility == View.VISIBLE ? MODE_POSITIVE_ONLY : MODE_NO_BUTTON);
    }
}
