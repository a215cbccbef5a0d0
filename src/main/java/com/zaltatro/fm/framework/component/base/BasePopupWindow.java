package com.zaltatro.fm.framework.component.base;

import android.content.Context;
import android.widget.PopupWindow;

/** The FM module's popup windows: a popup made for a context, which the subclass fills. */
public class BasePopupWindow extends PopupWindow {

    public BasePopupWindow(Context context) {
        super(context);
    }
}
