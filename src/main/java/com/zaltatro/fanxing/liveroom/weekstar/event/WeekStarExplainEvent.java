/*
 * Carries no data: posting an instance only signals that the week-star explanation was asked for,
 * as the header's explain click in WeekStarListAdapter does.
 */
package com.zaltatro.fanxing.liveroom.weekstar.event;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.BaseEvent;

public class WeekStarExplainEvent implements BaseEvent
{
    public WeekStarExplainEvent() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }
}
