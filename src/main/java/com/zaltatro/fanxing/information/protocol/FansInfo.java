/*
 * Holds one user entry of a fans or follow list: identifiers, display name and logo, counts,
 * levels with their icons, and int-coded flags. SGetFansListModel and SGetFollowListModel both
 * keep lists of it. The getters only return the public fields, so a value assigned directly is
 * what a getter later returns.
 */
package com.zaltatro.fanxing.information.protocol;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

public class FansInfo implements PtcBaseEntity {
	public long userId;
	public long followUserId;
	public String nickName;
	public String userLogo;
	public int followCount;
	public int fansCount;
	public int starLevel;
	public int richLevel;
	public String starIcon;
	public String richIcon;
	
	public int isHasView;
	public int addTime;
	public int isLive;
	public int isEach;
	
	/**
	 * Fields keep Java defaults (0 or null) until assigned; the only action here is printing the
	 * Hack class when SupportConfig.hackEnabled is true.
	 */
	public FansInfo() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}
	
	public long getUserId() {
		return userId;
	}
	
	public long getFollowUserId() {
		return followUserId;
	}
	
	public String getNickName() {
		return nickName;
	}
	public String getUserLogo() {
		return userLogo;
	}
	public int getFollowCount() {
		return followCount;
	}
	public int getFansCount() {
		return fansCount;
	}
	public int getStarLevel() {
		return starLevel;
	}
	public int getRichLevel() {
		return richLevel;
	}
	public String getStarIcon() {
		return starIcon;
	}
	public String getRichIcon() {
		return richIcon;
	}

	public int getIsHasView() {
		return isHasView;
	}

	public int getAddTime() {
		return addTime;
	}

	public int getIsLive() {
		return isLive;
	}

	public int getIsEach() {
		return isEach;
	}

	
	
}
