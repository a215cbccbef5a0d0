package com.zaltatro.fanxing.liveroom.newtask;

import com.zaltatro.fanxing.base.entity.BaseEvent;

/**
 * 新手任务全部完成时发出的事件
 */
public class NewTaskRemoveEvent implements BaseEvent {
}
