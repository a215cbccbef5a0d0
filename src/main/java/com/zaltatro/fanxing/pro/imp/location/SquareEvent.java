/*
 * An event that carries a SortBean; the constructor only stores the given sort, null included, in
 * the public sort field.
 */
package com.zaltatro.fanxing.pro.imp.location;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.BaseEvent;
import com.zaltatro.fanxing.livehall.bean.SortBean;

public class SquareEvent implements BaseEvent {

    public SortBean sort;

    public SquareEvent(SortBean sort) {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        this.sort = sort;
    }

}
