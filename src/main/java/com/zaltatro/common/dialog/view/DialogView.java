package com.zaltatro.common.dialog.view;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The content view of a panel that shows as a dialog (the share panels): a panel makes its
 * DialogView and the panel's dialog shows it. A panel without one (null) shows nothing and does
 * its work at once.
 */
public class DialogView extends FrameLayout {

    public DialogView(Context context) {
        super(context);
    }
}
