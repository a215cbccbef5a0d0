/*
 * Returns a new list of the events whose isNeedHide() is false, keeping their input order. Input
 * that ListUtils.isEmpty reports as empty yields an empty new list.
 */
package com.zaltatro.ktv.android.dynamic.popup;

import com.zaltatro.dto.sing.event.EventInfo;
import com.zaltatro.ktv.framework.common.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class EventFilter
{
    public static List<EventInfo> filterVisibleEvents(List<EventInfo> eventInfos)
    {
	List<EventInfo> result = new ArrayList<EventInfo>();

	if (!ListUtils.isEmpty(eventInfos))
	{
	    for (EventInfo eventInfo : eventInfos)
	    {
		if (!eventInfo.isNeedHide())
		{
		    result.add(eventInfo);
		}
	    }
	}

	return result;
    }
}
