/*
 * Wraps the MoreItem entries that MoreListProtocol.loadMoreList parses from its reply. The list
 * stays null if the reply carries none.
 */
package com.zaltatro.fanxing.pro.imp.room;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

import java.util.List;

public  class MoreList implements PtcBaseEntity
{
    public List<MoreItem> list;

    public MoreList() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }
}
