/*
 * Wraps the mount list reply so that JsonCallback can parse it as one object; its only field holds
 * the Mount entries.
 */
package com.zaltatro.fanxing.pro.imp.mall;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

import java.util.List;

public class SMountList implements PtcBaseEntity {
    public List<Mount> mountList;

    public SMountList() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<Mount> getMountListList() {
        return mountList;
    }
}
