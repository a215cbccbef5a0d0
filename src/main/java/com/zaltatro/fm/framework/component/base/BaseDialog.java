package com.zaltatro.fm.framework.component.base;

import android.app.Dialog;
import android.content.Context;

/** The FM module's dialogs: a dialog in the FM theme that the subclass gives. */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context, int theme) {
        super(context, theme);
    }
}
