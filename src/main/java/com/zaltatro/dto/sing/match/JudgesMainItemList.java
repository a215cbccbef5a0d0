/*
 * Wraps the list of JudgesMainItem pairings in the single field opusPKList. The field stays null
 * until setOpusPKList is called, and the getter returns it as stored.
 */
package com.zaltatro.dto.sing.match;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import java.util.List;

/***
 * 评审首页
 */

public class JudgesMainItemList {
    private List<JudgesMainItem> opusPKList;

    public JudgesMainItemList() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    public List<JudgesMainItem> getOpusPKList() {
        return opusPKList;
    }

    public void setOpusPKList(List<JudgesMainItem> opusPKList) {
        this.opusPKList = opusPKList;
    }
}
