/*
 * Event with no fields, posted by UploadEvents.postRefresh, so subscribers act on its type alone.
 */
package com.zaltatro.ktv.android.upload;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class UploadRefreshEvent {
    public UploadRefreshEvent() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }
}
