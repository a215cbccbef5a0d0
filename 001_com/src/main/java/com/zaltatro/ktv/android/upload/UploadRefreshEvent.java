package com.zaltatro.ktv.android.upload;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.hotfix.DebugSwitches.DebugConfig;

/**
 * A marker event with no data. Its type alone signals a refresh.
 */
public class UploadRefreshEvent {
    public UploadRefreshEvent() {
        if (DebugConfig.testMode) {
            System.out.println(Hack.class);
        }
    }
}
