/*
 * Event whose only payload is the detail-data success event passed to its constructor, kept in a
 * public field.
 */
package com.zaltatro.fanxing.mv.entity;

import com.zaltatro.fanxing.base.entity.BaseEvent;
import com.zaltatro.fanxing.mv.FxMvGetDetailDataSuccEvent;

/**
 * 数据更改事件
 * */
public class VideoChangeEvent implements BaseEvent {

	public FxMvGetDetailDataSuccEvent detailInfo;

	public VideoChangeEvent(FxMvGetDetailDataSuccEvent info) {
		detailInfo = info;
	}

}
