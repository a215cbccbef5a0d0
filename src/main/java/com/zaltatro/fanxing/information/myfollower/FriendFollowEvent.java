/*
 * Event type reporting a changed follow state: isFollowed holds the new state and userId the user
 * it concerns, both set by the only constructor.
 */
package com.zaltatro.fanxing.information.myfollower;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.BaseEvent;

public class FriendFollowEvent implements BaseEvent{
	public boolean isFollowed = false;
	public int userId = 0;
	public FriendFollowEvent(boolean followed, int userId){
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
		this.isFollowed = followed;
		this.userId = userId;
	}
}
