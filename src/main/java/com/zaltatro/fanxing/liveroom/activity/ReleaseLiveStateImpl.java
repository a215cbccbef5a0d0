/*
 * Acts as an app-release hook: release cancels every notification this app has shown, logging any
 * exception under the Exit tag instead of throwing, and restart does nothing.
 */
package com.zaltatro.fanxing.liveroom.activity;

import android.app.NotificationManager;
import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.app.lifecycle.IAppRelease;
import com.zaltatro.common.utils.LogUtil;

public class ReleaseLiveStateImpl implements IAppRelease {

    public ReleaseLiveStateImpl() {
        // References Hack so the class stays patchable
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void release() {
        try {
            // Exceptions from getting the service or cancelling are caught and only their message
            // is logged.
            NotificationManager nm = (NotificationManager) KGCommonApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
            nm.cancelAll();
        } catch (Exception e) {
            LogUtil.log("Exit", e.getMessage());
        }
    }

    @Override
    public void restart() {
    }

}
