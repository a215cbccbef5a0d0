/*
 * Callback that reports which user, by id and nickname, was unfollowed.
 */
package com.zaltatro.fanxing.information.myfollower;

public interface FollowCancelListener {
	void onCancelFollow(long userId, final String nickName);
}
