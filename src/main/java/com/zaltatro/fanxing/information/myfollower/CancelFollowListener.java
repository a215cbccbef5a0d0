package com.zaltatro.fanxing.information.myfollower;

/** A follow list's row asks its page to unfollow the user shown (after the page confirms). */
public interface CancelFollowListener {

	void onCancelFollow(long followUserId, String nickName);
}
