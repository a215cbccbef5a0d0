/*
 * A group of RoomInfo entries with a title, selection and expansion flags, an index, a count and a
 * sort order, held in public fields. Only the title has a setter. The count is passed in
 * separately and is never derived from the list.
 */
package com.zaltatro.fanxing.livehall.bean;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.pro.imp.classify.RoomInfo;

import java.util.List;

public class RoomGroup {
    public boolean expanded;
    public boolean selected;
    public String title;
    public int index;
    public int count;
    public List<RoomInfo> rooms;
    public int sortOrder;

    /**
     * Parameter order differs from field order: selected comes before expanded and sortOrder
     * before index, so positional calls must follow this signature.
     */
    public RoomGroup(boolean selected, boolean expanded, String title, int sortOrder, int index, int count, List<RoomInfo> rooms) {
        super();
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        this.selected = selected;
        this.title = title;
        this.index = index;
        this.count = count;
        this.rooms = rooms;
        this.expanded = expanded;
        this.sortOrder = sortOrder;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
