/*
 * Returns a new list of the events whose getNeedHide() is false, in input order. Input that
 * ListUtils.isEmpty reports as empty gives an empty list, never null.
 */
package com.zaltatro.ktv.android.dynamic.util;

import com.zaltatro.dto.sing.event.EventInfo;
import com.zaltatro.ktv.framework.common.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class EventFilter {
	public static List<EventInfo> filterVisibleEvents(List<EventInfo> events) {
		List<EventInfo> showedEvents = new ArrayList<EventInfo>();
		if (!ListUtils.isEmpty(events)) {
			for (EventInfo eventInfo : events) {
				//非隐藏的分享则显示
				if (!eventInfo.getNeedHide()) {
					showedEvents.add(eventInfo);
				}
			}
		}
		return showedEvents;
	}
}
