/*
 * Abstract ViewerOverlay subclass that adds nothing beyond passing the activity to its parent's
 * constructor.
 */
package com.zaltatro.fanxing.mobilelive.viewer.ui;

import android.app.Activity;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public abstract class LivePanelBase extends ViewerOverlay {


    public LivePanelBase(Activity activity) {
        super(activity);
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

}
