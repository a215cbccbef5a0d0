package com.zaltatro.common.widget;

import android.content.Context;
import android.view.View;

import com.zaltatro.common.dialog8.CustomDialog;
import com.zaltatro.common.dialog8.DialogCallback;

/**
 * A {@link CustomDialog} whose body the subclass fills and refills ({@link #setContentBody},
 * {@link #clearContent}); its buttons tell the {@link Callback}.
 */
public class BaseContentDialog extends CustomDialog {

    /** Told which button was pressed. */
    public interface Callback extends DialogCallback {
    }

    public BaseContentDialog(Context context, Callback callback) {
        super(context, callback);
    }

    /** Shows the view as the body, in place of the earlier one. */
    public void setContentBody(View view) {
        setBodyView(view);
    }

    /** Empties the body. */
    public void clearContent() {
        setBodyView(null);
    }
}
