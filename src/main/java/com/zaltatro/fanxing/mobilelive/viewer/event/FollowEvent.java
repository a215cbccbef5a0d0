/*
 * Carries the follow flag and user id posted after a successful follow change.
 */
package com.zaltatro.fanxing.mobilelive.viewer.event;

public class FollowEvent {
	//非0 - 已关注，0 - 未关注
	public int followState;
	public long userId;
	
	public FollowEvent(int followState, long userId) {
		this.followState = followState;
		this.userId = userId;
	}
}
