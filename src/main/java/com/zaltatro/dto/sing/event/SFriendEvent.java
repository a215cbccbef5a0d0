package com.zaltatro.dto.sing.event;

import java.util.List;

/**
 * A page of friends' feed events.
 */
public class SFriendEvent {

	private List<EventInfo> eventInfo;

	public List<EventInfo> getEventInfo() {
		return eventInfo;
	}

	public void setEventInfo(List<EventInfo> eventInfo) {
		this.eventInfo = eventInfo;
	}
}
