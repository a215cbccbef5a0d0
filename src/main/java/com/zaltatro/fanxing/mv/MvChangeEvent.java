package com.zaltatro.fanxing.mv;

import com.zaltatro.fanxing.base.entity.BaseEvent;

/**
 * Mv变化Event
 */
public class MvChangeEvent implements BaseEvent
{
    /** 变化的mvID */
    public long mvId;
}
