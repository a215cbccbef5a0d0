/*
 * Data holder for one entry of the more list. It is filled from the parsed reply, and each public
 * field keeps its default of 0 or null until it is set.
 */
package com.zaltatro.fanxing.pro.imp.room;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

public class MoreItem implements PtcBaseEntity
{
    public int id;
    public String name;
    public String icon;
    public String link;
    public String type;
    public String tag;
    public String tagImg;
    public String period;

    public MoreItem() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }
}
