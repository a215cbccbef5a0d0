/*
 * Dialog base that records the activity it is built with as its owner, so getOwnerActivity returns
 * that activity.
 */
package com.zaltatro.game.base.ui;

import android.app.Activity;
import android.app.Dialog;

public abstract class OwnerDialog extends Dialog {

    public OwnerDialog(Activity owner, int theme) {
        super(owner, theme);
        setOwnerActivity(owner);
    }
}
