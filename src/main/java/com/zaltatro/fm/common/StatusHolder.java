/*
 * A mutable success flag implementing IStatus. It starts false until setOk is called, and getOk
 * reads it back unchanged.
 */
package com.zaltatro.fm.common;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fm.framework.component.base.IStatus;

/**
 * 状态holder
 */
public class StatusHolder implements IStatus {

    private boolean ok;

    public StatusHolder() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    public boolean getOk() {
        return ok;
    }

    public void setOk(boolean ok) {
        this.ok = ok;
    }
}
