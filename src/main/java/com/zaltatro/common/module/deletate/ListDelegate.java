package com.zaltatro.common.module.deletate;

import android.view.View;

/**
 * The list screens' delegate; the listeners its screens hand to the title bar live here.
 */
public class ListDelegate {

    /** The title text was tapped (list screens scroll back to the top). */
    public interface TitleClickListener extends TitleDelegate.OnTitleClickListener {
    }

    /** The title bar's right-hand text button was pressed. */
    public interface OnRightTextClickListener {
        void onRightTextClick(View v);
    }
}
