/*
 * Plain data holder for one followed user: public fields plus getters that return them unchanged.
 * isEach, isHasView and isLive are ints, not booleans. userId and roomId are longs, while
 * followUserId is an int.
 */
package com.zaltatro.fanxing.information.myfollower;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

public class MyFriendModel implements PtcBaseEntity {
	public MyFriendModel(){
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
	}
	
	/**
	 * Fields are public and also exposed by getters, so either can be read; no getter adds logic
	 * or validation.
	 */
	public long addTime;
	public int fansCount;
	public int followCount;
	public int followUserId;
	public int isEach;
	public int isHasView;
	public int isLive;
	public String nickName;
	public String richIcon;
	public int richLevel;
	public long roomId;
	public String starIcon;
	public int starLevel;
	/**
	 * This is a long while FriendFollowEvent.userId is an int, so comparing the two widens the
	 * int.
	 */
	public long userId;
	public String userLogo;
	
	public long getAddTime() {
		return addTime;
	}

	public int getFansCount() {
		return fansCount;
	}
	
	public int getFollowCount() {
		return followCount;
	}
	
	public int getFollowUserId() {
		return followUserId;
	}
	
	public int getIsEach() {
		return isEach;
	}
	
	public int getIsHasView() {
		return isHasView;
	}
	
	public int getIsLive() {
		return isLive;
	}
	
	public String getNickName() {
		return nickName;
	}
	
	public String getRichIcon() {
		return richIcon;
	}
	
	public int getRichLevel() {
		return richLevel;
	}
	
	public long getRoomId() {
		return roomId;
	}
	
	public String getStarIcon() {
		return starIcon;
	}
	
	public int getStarLevel() {
		return starLevel;
	}
	
	public long getUserId() {
		return userId;
	}
	
	public String getUserLogo() {
		return userLogo;
	}

}
